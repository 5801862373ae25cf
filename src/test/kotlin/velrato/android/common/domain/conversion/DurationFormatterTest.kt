/*
 * Formats one Duration per assertion and compares the text with what each DurationFormat is
 * expected to give. The helper builds the Duration from hours, minutes, seconds and hundredths and
 * passes the smallest unit to show, so each check changes only the format, the parts and that
 * unit.
 */
package velrato.android.common.domain.conversion

import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.common.domain.conversion.DurationFormatter.DurationFormat
import velrato.android.common.presentation.resource.ResourceRetrieverImpl
import java.util.concurrent.TimeUnit

/** Workout durations as the player, summary and diary show them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DurationFormatterTest {

    /**
     * The formatter gets a resource retriever backed by the Robolectric application, so the word
     * formats checked below use the app's own strings.
     */
    private val formatter = DurationFormatter().apply { resourceRetriever = ResourceRetrieverImpl(RuntimeEnvironment.getApplication()) }

    private fun format(h: Int, m: Int, s: Int, format: DurationFormat, hundredths: Int = 0, smallest: TimeUnit = TimeUnit.SECONDS) =
        formatter.formatDuration(Duration(h, m, s, hundredths), format, smallest)

    @Test
    fun wordsLeaveOutZeroPartsAndPartsBelowTheSmallestUnit() {
        assertEquals("1 hour 5 seconds", format(1, 0, 5, DurationFormat.NORMAL))
        // With MINUTES as the smallest unit, the single second is left out and only "2 minutes"
        // remains.
        assertEquals("2 minutes", format(0, 2, 1, DurationFormat.NORMAL, smallest = TimeUnit.MINUTES))
        assertEquals("3 hrs", format(3, 20, 0, DurationFormat.SHORT, smallest = TimeUnit.HOURS))
    }

    @Test
    fun veryShortRoundsSecondsIntoMinutesFromNinetyMinutes() {
        // 1:40:30 is 100.5 minutes, which is past ninety: the 30 seconds round the minutes up to
        // 41 and no seconds part is shown.
        assertEquals("1h 41m", format(1, 40, 30, DurationFormat.VERY_SHORT))
        // 1:12:05 is 72 minutes, which is under ninety, so the hour folds into the minutes and the
        // seconds stay.
        assertEquals("72m 5s", format(1, 12, 5, DurationFormat.VERY_SHORT))
        // Rounding up to a whole hour carries into the hours; no seconds part leaves no space behind.
        assertEquals("3h 0m", format(2, 59, 45, DurationFormat.VERY_SHORT))
        assertEquals("5m", format(0, 5, 0, DurationFormat.VERY_SHORT))
    }

    @Test
    fun clockFormats() {
        assertEquals("01:02:03.04", format(1, 2, 3, DurationFormat.TECHNICAL, hundredths = 4))
        assertEquals("01:02:03", format(1, 2, 3, DurationFormat.TECHNICAL))
        // TECHNICAL_SHORT leaves out zero hours and minutes but keeps the colon before the
        // seconds; once the hours are non-zero, all three fields come back.
        assertEquals(":45", format(0, 0, 45, DurationFormat.TECHNICAL_SHORT))
        assertEquals("12:34", format(0, 12, 34, DurationFormat.TECHNICAL_SHORT))
        assertEquals("01:00:05", format(1, 0, 5, DurationFormat.TECHNICAL_SHORT))
        // Hours fold into the minutes: 2 × 60 + 5 = 125.
        assertEquals("125:05", format(2, 5, 5, DurationFormat.TECHNICAL_MINUTES_SECONDS))
    }
}
