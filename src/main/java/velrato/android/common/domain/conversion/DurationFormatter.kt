/*
 * Turns a Duration into display text in six styles, reading its hour, minute, second and hundredth
 * fields. The worded styles get their unit labels and plural forms from the injected
 * resourceRetriever, which must be set before formatDuration runs. The technical styles are built
 * with String.format in the default locale, and two of them share formatTechnical. The optional
 * smallestUnit trims trailing parts, but it is only compared with HOURS and MINUTES, so any other
 * unit acts like SECONDS.
 */
package velrato.android.common.domain.conversion

import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.nextlevelme.R
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class DurationFormatter @Inject constructor() {

    @Inject lateinit var resourceRetriever: ResourceRetriever

    fun formatDuration(
        duration: Duration,
        format: DurationFormat,
        smallestUnit: TimeUnit = TimeUnit.SECONDS
    ): String {
        // Stays empty when every part is zero, so a zero duration gives an empty string in NORMAL
        // and SHORT.
        var result = ""
        when (format) {
            DurationFormat.NORMAL -> {
                val hoursPluralId = R.plurals.duration_hours
                val minutesPluralId = R.plurals.duration_minutes
                val secondsPluralId = R.plurals.duration_seconds
                if (duration.hours > 0) {
                    val hours = duration.hours
                    result = resourceRetriever.getPluralStringWithArgs(
                        hoursPluralId,
                        hours,
                        hours)
                }
                // Zero-valued parts are skipped, and one space is added only between two shown
                // parts. For 1 h 30 m 15 s, HOURS shows just the hours and MINUTES shows the hours
                // and minutes.
                if (smallestUnit != TimeUnit.HOURS) {
                    if (duration.minutes > 0) {
                        if (!result.isEmpty()) {
                            result = "$result "
                        }
                        val minutes = duration.minutes
                        result = StringBuilder(result).append(resourceRetriever.getPluralStringWithArgs(
                            minutesPluralId,
                            minutes,
                            minutes)).toString()
                    }
                    if (smallestUnit != TimeUnit.MINUTES && duration.seconds > 0) {
                        if (!result.isEmpty()) {
                            result = "$result "
                        }
                        val seconds = duration.seconds
                        result = StringBuilder(result).append(resourceRetriever.getPluralStringWithArgs(
                            secondsPluralId,
                            seconds,
                            seconds)).toString()
                    }
                }
            }
            // Same steps as NORMAL; only the plural resources for the labels differ.
            DurationFormat.SHORT -> {
                val hoursShortPluralId = R.plurals.duration_hours_short
                val minutesShortPluralId = R.plurals.duration_minutes_short
                val secondsShortPluralId = R.plurals.duration_seconds_short
                if (duration.hours > 0) {
                    val hours = duration.hours
                    result = resourceRetriever.getPluralStringWithArgs(
                        hoursShortPluralId,
                        hours,
                        hours)
                }
                if (smallestUnit != TimeUnit.HOURS) {
                    if (duration.minutes > 0) {
                        if (!result.isEmpty()) {
                            result = "$result "
                        }
                        val minutes = duration.minutes
                        result = StringBuilder(result).append(resourceRetriever.getPluralStringWithArgs(
                            minutesShortPluralId,
                            minutes,
                            minutes)).toString()
                    }
                    if (smallestUnit != TimeUnit.MINUTES && duration.seconds > 0) {
                        if (!result.isEmpty()) {
                            result = "$result "
                        }
                        val seconds = duration.seconds
                        result = StringBuilder(result).append(resourceRetriever.getPluralStringWithArgs(
                            secondsShortPluralId,
                            seconds,
                            seconds)).toString()
                    }
                }
            }
            DurationFormat.VERY_SHORT -> {
                // From 90 minutes on, seconds are rounded into the minutes
                if (duration.totalMinutes() >= 90) {
                    // Example for this branch: hours 1, minutes 59, seconds 40 makes hours 2 here.
                    // Below, the minute part becomes (59 + 1) % 60 = 0, so the text is 2 and then
                    // 0, each followed by its very short suffix.
                    var hours = duration.hours
                    if (duration.minutes == 59 && duration.seconds >= 30) {
                        hours++
                    }
                    if (hours > 0) {
                        result = hours.toString() + resourceRetriever.getString(R.string.duration_hours_veryshort)
                    }
                    // The hours variable is reused for the minute part, which is always appended
                    // after a space, even when it is 0.
                    hours = duration.minutes
                    if (duration.seconds >= 30) {
                        hours = (duration.minutes + 1) % 60
                    }
                    result = result + " " + hours + resourceRetriever.getString(R.string.duration_minutes_veryshort)
                } else {
                    // Below the threshold the total minute count is shown without splitting off
                    // hours. smallestUnit HOURS drops nothing here; only MINUTES hides the
                    // seconds.
                    if (duration.totalMinutes() > 0) {
                        result = "" + duration.totalMinutes() + resourceRetriever.getString(R.string.duration_minutes_veryshort)
                    }
                    if (smallestUnit != TimeUnit.MINUTES) {
                        if (!result.isEmpty() && duration.seconds > 0) {
                            result = "$result "
                        }
                        if (duration.seconds > 0) {
                            result = result + duration.seconds + resourceRetriever.getString(R.string.duration_seconds_veryshort)
                        }
                    }
                }
            }
            DurationFormat.TECHNICAL -> result = formatTechnical(duration)
            DurationFormat.TECHNICAL_SHORT -> {
                // Drops leading zero fields; below one minute the result keeps a leading colon
                result = formatTechnical(duration).replace(Regex("^(00:)+"), "")
                if (duration.inSeconds() < 60) {
                    result = ":$result"
                }
            }
            // Minutes here are the total count and are not capped at 59, so 125 total minutes and
            // 3 seconds gives 125:03. No hundredths are shown.
            DurationFormat.TECHNICAL_MINUTES_SECONDS -> result = String.format("%02d:%02d", duration.totalMinutes(), duration.seconds)
        }
        return result
    }

    fun formatTechnical(duration: Duration): String {
        // Fields are padded to at least two digits, not truncated, and hundredths are added only
        // when nonzero. So 1 h 2 m 3 s gives 01:02:03, and with 5 hundredths it gives 01:02:03.05.
        return if (duration.hundredthOfSeconds > 0) {
            String.format("%02d:%02d:%02d.%02d", duration.hours, duration.minutes, duration.seconds, duration.hundredthOfSeconds)
        } else {
            String.format("%02d:%02d:%02d", duration.hours, duration.minutes, duration.seconds)
        }
    }

    enum class DurationFormat {
        NORMAL,
        SHORT,
        VERY_SHORT,
        TECHNICAL,
        TECHNICAL_SHORT,
        TECHNICAL_MINUTES_SECONDS
    }
}
