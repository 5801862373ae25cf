/*
 * Reads club_feature rows back through ClubFeatureMapper. JUnit makes a new instance per test, so
 * the in-memory database and its three rows are built fresh for each test and closed in
 * closeDatabase. row(n) opens a cursor on one row, moves to it, hands it to a new mapper and
 * closes the cursor afterwards.
 */
package velrato.android.common.domain.model.club.feature

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.common.data.db.InvalidCursorException
import velrato.android.common.domain.db.clubfeatures.ClubFeatureTable

/** The club's switched-on features, stored in club_feature, decide which home tabs and jobs a member gets. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ClubFeatureMapperTest {

    private val db = SQLiteDatabase.create(null).apply {
        ClubFeatureTable().createTable(this)
        // Inserted in order into an empty table, these rows get rowids 1, 2 and 3, the numbers
        // that row() selects by.
        execSQL("insert into club_feature (club_id, name, enabled) values (3, 'enable_schedule', 1), (3, 'enable_community', 0), (3, 'enable_future_thing', 1)")
    }

    private fun <T> row(n: Int, read: (ClubFeatureMapper, android.database.Cursor) -> T): T =
        db.rawQuery("select * from club_feature where rowid = $n", null).use { it.moveToFirst(); read(ClubFeatureMapper(), it) }

    @After
    fun closeDatabase() = db.close()

    @Test
    fun storedFeaturesReadBackByTheirApiName() {
        assertEquals(ClubFeature(ClubFeatureOption.SCHEDULE, 3L, true), row(1) { m, c -> m.fromCursor(c) })
        assertEquals(ClubFeature(ClubFeatureOption.COMMUNITY, 3L, false), row(2) { m, c -> m.fromCursor(c) })
    }

    @Test
    fun aFeatureTheAppDoesNotKnowIsRefused() {
        // enable_future_thing names no ClubFeatureOption, so fromCursor throws instead of
        // returning a feature.
        row(3) { m, c -> assertThrows(InvalidCursorException::class.java) { m.fromCursor(c) } }
    }
}
