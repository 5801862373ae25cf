/*
 * Robolectric tests that build an ActivityJsonRequestBody from one fixed set of arguments, varying
 * only the set type, the sets and the instance id. They read fields back with JSON getters. The
 * checks cover one array per set field, timestamps in seconds, duration in seconds, ids and flags,
 * and keys that are left out when their value is zero, empty or unknown.
 */
package velrato.android.activity_core.domain.api.activity.requestbody

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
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

/** Activity sync: the body a logged exercise is sent to the server with. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivityJsonRequestBodyTest {

    /**
     * Several asserted values trace back to these arguments: 12 becomes act_id, the two timestamps
     * become timestamp and timestamp_edit, 95 seconds becomes duration, and the zero distance
     * leaves distance out.
     */
    private fun body(setType: SetType, sets: List<StrengthSet>, instanceId: Long?) = ActivityJsonRequestBody(
        12L, instanceId, 5L, null, 0L, 2, 3, Timestamp.fromSeconds(1_700_000_000L), Timestamp.fromSeconds(1_700_000_600L),
        true, 0, Duration(95L, TimeUnit.SECONDS), Distance(0f, DistanceUnit.KM), Velocity(8.5f, VelocityUnit.KPH),
        setType, sets.toMutableList(), null, 60, "", null, "client-1", true, "coach", "mine", null
    )

    @Test
    fun setsTimesAndIdsAreSentInTheServersForm() {
        val json = body(SetType.REPS, listOf(
            StrengthSet(10, Weight(20f, WeightUnit.KG), SetType.REPS, 60),
            StrengthSet(8, Weight(22.5f, WeightUnit.KG), SetType.REPS, 90)), 77L)

        // Each set adds one element to each array, in set order.
        assertEquals("[10,8]", json.getJSONArray("reps").toString())
        // A whole-number weight such as 20f is written as 20, without a decimal part.
        assertEquals("[20,22.5]", json.getJSONArray("weights").toString())
        assertEquals("[60,90]", json.getJSONArray("rest_sets").toString())
        // Timestamps are sent in seconds, not milliseconds.
        assertEquals(1_700_000_000L, json.getLong("timestamp"))
        assertEquals(1_700_000_600L, json.getLong("timestamp_edit"))
        assertEquals(95, json.getInt("duration"))
        // With REPS sets, time_based is false and the given instance id 77 is sent as act_inst_id.
        assertEquals(listOf(12L, 77L, 1, 2, false), listOf(json.getLong("act_id"), json.getLong("act_inst_id"), json.getInt("done"),
            json.getInt("plan_day_index"), json.getBoolean("time_based")))
        // zero, empty and unknown values stay out
        listOf("plan_id", "plan_inst_id", "kcal", "distance", "steps", "external_activity_id", "time_reps")
            .forEach { assertFalse(it, json.has(it)) }
    }

    @Test
    fun timedSetsGoUnderTimeRepsAndANewActivityHasNoInstanceId() {
        // One 45-second set with 30 seconds of rest and no instance id.
        val json = body(SetType.SECONDS, listOf(StrengthSet(45, Weight(0f, WeightUnit.KG), SetType.SECONDS, 30)), null)
        // Timed sets put their values under time_reps, and reps is left out.
        assertEquals("[45]", json.getJSONArray("time_reps").toString())
        assertFalse(json.has("reps"))
        // A null instance id leaves act_inst_id out entirely.
        assertFalse(json.has("act_inst_id"))
        assertEquals(true, json.getBoolean("time_based"))
    }
}
