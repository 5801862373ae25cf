/*
 * Checks ActivityMapper both ways the app uses it. An Activity is written with toContentValues
 * into an in-memory SQLite table built by ActivityTable, read back with fromCursor and compared
 * field by field. A server ActivityJsonModel is turned into an Activity with toEntity. One test
 * first builds the table without three columns and runs the upgrade steps, so the mapper's columns
 * must match what upgradeTable adds as well as what createTable creates.
 */
package velrato.android.activity_core.domain.model.activity

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.activity_core.domain.api.activity.jsonmodel.ActivityJsonModel
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Velocity
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.conversion.Duration
import java.util.concurrent.TimeUnit

/** Logged exercises (diary day, activity editor) are stored in actinst and read back through ActivityMapper. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivityMapperTest {

    /**
     * Sets the mapper's units before any mapping call. Every Weight in the expected sets is in KG,
     * matching weightUnit here.
     */
    private val mapper = ActivityMapper().apply {
        velocityUnit = VelocityUnit.KPH; distanceUnit = DistanceUnit.KM; weightUnit = WeightUnit.KG
    }

    /**
     * Builds one filled Activity that varies only in set type and sets. id is null, and roundTrip
     * checks that the read-back id equals the row id the insert returns.
     */
    private fun activity(setType: SetType, sets: List<StrengthSet>) = Activity(
        id = null, activityInstanceId = 77L, activityDefinitionId = 12L, userId = 5L, restAfterExercise = 60,
        steps = 0, duration = Duration(95L, TimeUnit.SECONDS), done = true, kcal = 40,
        speed = Velocity(8.5f, VelocityUnit.KPH), distance = Distance(1.5f, DistanceUnit.KM),
        planInstanceLocalId = null, planInstanceId = null, planDefinitionLocalId = 3L, planId = null, dayId = null,
        ordinal = 2, timestamp = Timestamp.fromMillis(1_700_000_000_000L), modified = Timestamp.fromMillis(1_700_000_500_000L),
        sets = sets.toMutableList(), setType = setType, coachNote = null, personalNote = "felt good",
        externalActivityId = null, externalOrigin = null, superset = true, clientId = null, eventId = null,
        originalActivityInstanceId = null, dirty = true, deleted = false
    )

    /** Stores the activity in a fresh actinst table and reads the row back. */
    private fun roundTrip(activity: Activity): Activity = SQLiteDatabase.create(null).use { db ->
        ActivityTable().createTable(db)
        // insertOrThrow throws on a failed insert instead of returning -1, so a column the mapper
        // writes but the table lacks stops the test here.
        val id = db.insertOrThrow(ActivityTable.tableName, null, mapper.toContentValues(activity))
        // The table is new and holds one row, so the first row of an unfiltered query is the one
        // just inserted.
        db.query(ActivityTable.tableName, null, null, null, null, null, null).use { cursor ->
            cursor.moveToFirst()
            // fromCursor reads the row at the cursor's position, which is why moveToFirst comes
            // first.
            mapper.fromCursor(cursor).also { assertEquals(id, it.id) }
        }
    }

    @Test
    fun strengthActivitySurvivesTheDatabase() {
        val sets = listOf(
            StrengthSet(10, Weight(20f, WeightUnit.KG), SetType.REPS, 60),
            StrengthSet(8, Weight(22.5f, WeightUnit.KG), SetType.REPS, 90)
        )
        val read = roundTrip(activity(SetType.REPS, sets))

        assertEquals(sets, read.sets)
        assertEquals(95L, read.duration.inSeconds())
        assertEquals(77L, read.activityInstanceId)
        // Both values are whole seconds given in milliseconds, so this equality holds whether the
        // column keeps seconds or milliseconds.
        assertEquals(Timestamp.fromMillis(1_700_000_000_000L), read.timestamp)
        assertEquals(Timestamp.fromMillis(1_700_000_500_000L), read.modified)
        // dayId goes in null and must come back null, not as zero.
        assertNull(read.dayId)
        assertTrue(read.done && read.superset && read.dirty && !read.deleted)
        assertEquals("felt good", read.personalNote)
        // clientId is null in the activity yet present after the round trip, so a client id is
        // filled in somewhere between toContentValues and fromCursor.
        assertTrue(!read.clientId.isNullOrEmpty())
    }

    @Test
    fun timedSetsKeepTheirSecondsAndAnEmptyRowGetsOnePlaceholderSet() {
        // A timed set keeps its count of 45 as seconds, with SetType.SECONDS.
        val sets = listOf(StrengthSet(45, Weight(0f, WeightUnit.KG), SetType.SECONDS, 30))
        assertEquals(sets, roundTrip(activity(SetType.SECONDS, sets)).sets)

        // With no sets stored, the read gives exactly one set: 1 rep, 0 kg, REPS and a rest of 30.
        // That rest differs from the restAfterExercise of 60 in activity(), so the placeholder's
        // rest does not come from that field.
        assertEquals(listOf(StrengthSet(1, Weight(0f, WeightUnit.KG), SetType.REPS, 30)),
            roundTrip(activity(SetType.REPS, emptyList())).sets)
    }

    @Test
    fun downloadedActivityTakesTheServersSecondsAndFillsMissingSetValues() {
        // The timestamps are in seconds. duration is 10 but strength_duration is 95, and there are
        // two time_reps with only one weight and one rest.
        val model = ActivityJsonModel().apply {
            act_id = 12; act_inst_id = 77; order = 0; done = 1; timestamp = 1_700_000_000L; timestamp_edit = 1_700_000_600L
            duration = 10; strength_duration = 95; time_based = true; time_reps = listOf(45, 30); weights = listOf(5f)
            rest_sets = listOf(20); note = ""
        }
        val read = mapper.toEntity(model)

        // The second set has no weight or rest in the model, so it gets 0 kg and a rest of 30.
        // time_based makes both sets SECONDS.
        assertEquals(listOf(StrengthSet(45, Weight(5f, WeightUnit.KG), SetType.SECONDS, 20),
            StrengthSet(30, Weight(0f, WeightUnit.KG), SetType.SECONDS, 30)), read.sets)
        // The duration is taken from strength_duration (95), not from duration (10).
        assertEquals(95L, read.duration.inSeconds())
        // The model's timestamps are seconds, so they are compared through fromSeconds, unlike the
        // millisecond values used for the stored rows.
        assertEquals(Timestamp.fromSeconds(1_700_000_000L), read.timestamp)
        assertEquals(Timestamp.fromSeconds(1_700_000_600L), read.modified)
        // An order of 0 reads as ordinal 1, so the mapping adds one to the server's order.
        assertEquals(1, read.ordinal)
        // An empty note gives a null coachNote.
        assertNull(read.coachNote)
    }

    /**
     * Each column is removed by cutting its definition, trailing comma included, out of
     * createTableSql. replace changes nothing if the text is not written exactly so.
     */
    @Test
    fun diaryOfAnOlderInstallTakesTheSameRowsAfterTheUpgrades() = SQLiteDatabase.create(null).use { db ->
        // actinst before the columns that versions 3, 118 and 122 add
        db.execSQL(listOf("personal_note text,", "event_id text,", "original_activity_instance_id integer,")
            .fold(ActivityTable.createTableSql) { sql, column -> sql.replace(column, "") })
        // Each call is one upgrade step, run in ascending order as it would run on an old install.
        listOf(3, 118, 122).forEach { ActivityTable().upgradeTable(db, it) }

        // eventId and originalActivityInstanceId are set only here, so this is where those two
        // columns are shown to be written and read.
        val activity = activity(SetType.REPS, emptyList()).apply { eventId = "e1"; originalActivityInstanceId = 9L }
        db.insertOrThrow(ActivityTable.tableName, null, mapper.toContentValues(activity))
        db.query(ActivityTable.tableName, null, null, null, null, null, null).use { c ->
            c.moveToFirst()
            val read = mapper.fromCursor(c)
            // All three values read back sit in the columns that the upgrade steps added.
            assertEquals(listOf("felt good", "e1", 9L), listOf(read.personalNote, read.eventId, read.originalActivityInstanceId))
        }
    }
}
