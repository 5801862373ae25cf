package velrato.android.virtuagym.presentation.screen.heartrate.measure.model

import org.junit.Assert.assertEquals
import org.junit.Test
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRate
import velrato.android.common.data.unit.Timestamp

/** Heart-rate session: live readings are squashed into 3-second points for the graph and the saved session. */
class HeartRateSquasherTest {

    private fun hr(bpm: Int, second: Long) = HeartRate(bpm, Timestamp.fromSeconds(1_700_000_000L + second))

    @Test
    fun intervalsAverageTheirReadingsKeepThePeakAndSkipEmptyOnes() {
        val readings = listOf(hr(100, 0), hr(110, 1), hr(120, 2), hr(90, 3), hr(92, 4), hr(80, 10), hr(70, 11), hr(71, 12))
        assertEquals(listOf(hr(120, 3), hr(91, 6), hr(75, 12)), HeartRateSquasher().squash(readings, 3))
    }

    /** The periodic squash of a long session, then the one at its end: each reading is squashed once, the end's too. */
    @Test
    fun eachSquashTakesTheReadingsSinceTheLastOne() {
        val squasher = HeartRateSquasher()
        squasher.heartRates.addAll(listOf(hr(100, 0), hr(110, 1), hr(120, 3), hr(90, 4)))
        squasher.squashHeartRates()
        squasher.heartRates.addAll(listOf(hr(80, 6), hr(82, 7)))
        squasher.squashHeartRates()
        assertEquals(listOf(hr(105, 3), hr(120, 6)), squasher.squashedHeartRates)
    }
}
