package velrato.android.virtuagym.presentation.screen.heartrate.measure.model

import velrato.android.activity_core.domain.model.activityheartratesession.HeartRate
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject
import kotlin.math.roundToInt

class HeartRateSquasher @Inject constructor() {

    val squashedHeartRates: MutableList<HeartRate> = mutableListOf()
    var heartRates: MutableList<HeartRate> = mutableListOf()

    /**
     * True only when both the raw and the squashed lists are empty.
     */
    fun isEmpty(): Boolean {
        return squashedHeartRates.isEmpty() && heartRates.isEmpty()
    }

    /**
     * Groups the given [heartRates] into intervals of [intervalSizeInSeconds].
     *
     * For each interval the average heart rate is calculated, or the highest heart rate of all given [heartRates]
     * if the interval contains it. It outputs a list of [HeartRate]s, each with the end timestamp of its interval.
     * The last, unfinished interval is not added.
     */
    fun squash(heartRates: List<HeartRate>, intervalSizeInSeconds: Long): List<HeartRate>{
        // Empty input is returned unchanged.
        if (heartRates.isEmpty()) return heartRates

        val squashedHeartRates = arrayListOf<HeartRate>()
        var heartRatesToSquash = arrayListOf<HeartRate>()

        var timeSpan = intervalSizeInSeconds
        var currentRate = 1 // The index of the current interval end, relative to the first timestamp.
        val start = heartRates[0].timestamp.toSeconds() // The first timestamp, to use relative to.

        // The peak over all readings. It starts at 0, so readings that are all zero or below give
        // 0.
        var maxBpm = 0

        for (hr in heartRates){
            if (hr.bpm > maxBpm) maxBpm = hr.bpm
        }

        // For each heart rate.
        for (heartRate in heartRates) {
            val timestamp = heartRate.timestamp.toSeconds()

            // Still within range, so add to the sub-list.
            if (timestamp < start + timeSpan) {
                heartRatesToSquash.add(heartRate)

            } else {
                // Out of range, average out the current sub-list and set the timestamp relative to the original.
                val avgTimestamp = Timestamp.fromSeconds(start + timeSpan)
                // Counts the whole intervals skipped with no readings. Example: interval 3, start
                // 0, end 3, reading at 10: (10-3)/3 = 2, so currentRate becomes 4 and the end
                // becomes 12.
                val intervalIndex = ((timestamp - (start + timeSpan)).toInt().toFloat() / intervalSizeInSeconds).toInt()
                // An interval holding the overall peak reports the peak instead of its average, so
                // averaging never hides it. Every interval holding it reports it.
                val containsTopBpm = heartRatesToSquash.any { it.bpm == maxBpm }

                var bpm = if (containsTopBpm) {
                    maxBpm
                } else {
                    var sum = 0
                    for (hr1 in heartRatesToSquash) {
                        sum += hr1.bpm
                    }
                    // Integer division truncates before rounding: readings of 70 and 71 give 70.
                    if (sum > 0) (sum / heartRatesToSquash.size).toFloat().roundToInt() else 0
                }

                // Add the averaged BPM of this interval as a data point.
                squashedHeartRates.add(HeartRate(bpm, avgTimestamp))

                // Move the interval end to the new range, skipping empty intervals.
                currentRate += intervalIndex + 1
                timeSpan = currentRate * intervalSizeInSeconds

                // Start a new list with the current value.
                heartRatesToSquash.clear()
                // The reading that closed an interval opens the next one.
                heartRatesToSquash.add(heartRate)
            }
        }

        return squashedHeartRates
    }

    fun squashHeartRates() {
        // Squashes a copy in 3-second intervals and appends the result. The squashed readings leave
        // heartRates; those of the last, unfinished interval stay for the next call.
        val squashedHeartRatesList = squash(ArrayList(heartRates), 3)
        squashedHeartRatesList.lastOrNull()?.let { last ->
            heartRates.removeAll { it.timestamp.toSeconds() < last.timestamp.toSeconds() }
        }
        squashedHeartRates.addAll(squashedHeartRatesList)
    }

    companion object
}
