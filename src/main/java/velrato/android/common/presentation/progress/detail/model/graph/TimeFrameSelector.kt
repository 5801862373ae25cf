/*
 * Keeps the time frames the progress graph offers and the stored index of the chosen one. The list
 * is expected to hold three fixed frames plus an all-time frame. generateTimeframesForType
 * replaces the last frame with one that starts at the user's first entry of the metric type. The
 * selected index lives in app preferences and is clamped on read.
 */
package velrato.android.common.presentation.progress.detail.model.graph

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.bodymetric.BodyMetricRepository
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition

import java.util.ArrayList

import javax.inject.Inject

class TimeFrameSelector @Inject constructor() {
    @Inject lateinit var timeframeFactory: TimeFrameFactory
    @Inject lateinit var bodyMetricRepository: BodyMetricRepository
    @Inject lateinit var userDetails: UserDetails

    /**
     * Must hold at least three frames before generateTimeframesForType runs, since it copies the
     * first three.
     */
    var timeFrames: MutableList<TimeFrame> = ArrayList()

    suspend fun generateAllTimeFrameBySelectedType(type: String) : TimeFrame {
        val firstBodyMetric = bodyMetricRepository.findFirstByTypeForUser(type, userDetails.userId)// Find first entry
        // Create new time frame using first data entry date
        val timestamp = firstBodyMetric?.timestamp ?: Timestamp.now()
        val defaultAllTimeFrame = timeframeFactory.createAllTimeFrame()
        return TimeFrame(defaultAllTimeFrame.title, timestamp, defaultAllTimeFrame.description)
    }

    suspend fun generateTimeframesForType(bodyMetricDefinition: BodyMetricDefinition): List<TimeFrame> {
        // Re-generate the all-time frame start date
        val allTimeTimeframe = generateAllTimeFrameBySelectedType(bodyMetricDefinition.type)
        val updatedFrames = ArrayList<TimeFrame>()
        // Only the first three frames are kept, so repeated calls replace the all-time frame
        // instead of adding another one.
        updatedFrames.addAll(timeFrames.subList(0, 3)) // Add the default ones
        updatedFrames.add(allTimeTimeframe) // Add the "all time" frame
        timeFrames = updatedFrames

        return updatedFrames
    }

    fun getSelectedTimeFrame() : TimeFrame {
        // Needs a non-empty list, because the clamped index is 0 even when no frames exist.
        return timeFrames.get(selectedPosition)
    }

    /** The position of the chosen time frame; setting an invalid position is ignored. */
    var selectedPosition: Int
        get() = readSelectedPosition()
        set(value) = storeSelectedPosition(value)

    private fun readSelectedPosition(): Int {
        var selectedTimeFrame = VelratoAppBase.prefs.getInt("usersettings.selected_period", -1)
        if (selectedTimeFrame < 0 || selectedTimeFrame >= timeFrames.size) {
            // A missing or out-of-range stored value falls back to the last frame. For example, a
            // stored 7 with four frames gives 3.
            selectedTimeFrame = Math.max(0, timeFrames.size - 1)
        }
        return selectedTimeFrame
    }

    val timeFrameNames: List<String>
        get() = readTimeFrameNames()

    private fun readTimeFrameNames(): List<String> {
        val names = ArrayList<String>(timeFrames.size)
        for (timeFrame in timeFrames) {
            names.add(timeFrame.title)
        }
        return names
    }

    private fun storeSelectedPosition(timeFramePosition: Int) {
        // If invalid, ignore it.
        if (timeFramePosition < 0 || timeFramePosition >= timeFrames.size) {
            return
        }

        // Writes the same key that readSelectedPosition reads.
        VelratoAppBase.prefs.sharedPreferences.edit().putInt("usersettings.selected_period", timeFramePosition).apply()
    }
}
