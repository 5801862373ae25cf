/*
 * Builds an in-memory SQLite table of seven plans and runs the SQL fragment from getEquipmentQuery
 * against it. The fragment is placed between "where 1=1" and "order by _id", so it must join both
 * as valid SQL. Inclusive and exclusive filters are checked against keys at the start, middle and
 * end of a list, a null list, a key that only contains another, and a key with a quote.
 */
package velrato.android.activity_core.domain.db.plandefinition

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The workout browser's equipment filter, run against SQLite on the plan's comma-separated equipment_keys. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WorkoutQueryBuilderTest {

    private val builder = WorkoutQueryBuilder(WorkoutQueryBuilder.ResultType.PLAN_DEFINITION)

    /**
     * create(null) gives a database that exists only in memory.
     */
    private val db = SQLiteDatabase.create(null).apply {
        execSQL("create table plan (_id integer primary key, equipment_keys text)")
        // Row ids follow list order, 1 to 7: "mattress" contains "mat" without being it, the
        // doubled quote stores o'neil, and row 4 has no keys.
        listOf("'mat'", "'mat,ball'", "'ball'", "null", "'ball,mat,rope'", "'mattress'", "'o''neil'")
            .forEachIndexed { i, keys -> execSQL("insert into plan values (${i + 1}, $keys)") }
    }

    private fun ids(keys: Set<String>, inclusive: Boolean): List<Long> =
        db.rawQuery("select _id from plan where 1=1" + builder.getEquipmentQuery(keys, inclusive) + "order by _id", null)
            .use { c -> generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList() }

    @After
    fun closeDatabase() = db.close()

    @Test
    fun inclusiveFilterKeepsWorkoutsUsingAnyChosenEquipment() {
        // "mat" matches rows 1, 2 and 5 wherever it sits in the list, but not "mattress" in row 6.
        assertEquals(listOf(1L, 2L, 5L), ids(setOf("mat"), true))
        // without_equipment adds row 4, whose keys are null.
        assertEquals(listOf(1L, 2L, 4L, 5L), ids(setOf("mat", "without_equipment"), true))
        assertEquals(listOf(7L), ids(setOf("o'neil"), true))
    }

    @Test
    fun exclusiveFilterDropsWorkoutsUsingTheEquipmentButKeepsThoseWithout() {
        // Rows 1, 2 and 5 are dropped; the null row 4 and "mattress" in row 6 stay.
        assertEquals(listOf(3L, 4L, 6L, 7L), ids(setOf("mat"), false))
    }

    @Test
    fun allEquipmentOrNoKeysFilterNothing() {
        // all_equipment anywhere in the set, or an empty set, yields no condition at all.
        assertEquals("", builder.getEquipmentQuery(setOf("mat", "all_equipment"), true))
        assertEquals("", builder.getEquipmentQuery(emptySet(), false))
    }
}
