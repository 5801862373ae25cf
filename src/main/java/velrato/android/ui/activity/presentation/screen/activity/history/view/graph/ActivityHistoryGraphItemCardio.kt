package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

import com.babylon.certificatetransparency.Y0
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItem

class ActivityHistoryGraphItemCardio(item: ActivityHistoryItem) : ActivityHistoryGraphItem(item) {

    private val duration: Float by lazy {
        cardioData.duration.getSeconds().toFloat()
    }

    val distance: Float by lazy {
        cardioData.distance.meters
    }

    val calories: Float by lazy {
        cardioData.calories.toFloat()
    }

    val speed: Float by lazy {
        cardioData.speed.kilometersPerHour
    }

    /**
     * The cast throws at construction if the item holds no cardio data. The lazy fields above read
     * this field, which works only because their reads wait until first access.
     */
    val cardioData: ActivityHistoryItem.CardioTypeData = item.typeData as ActivityHistoryItem.CardioTypeData

    /**
     * Index 0 is duration in seconds, 1 is distance in meters, 2 is calories and 3 is speed in
     * km/h.
     */
    override fun valueFor(filterOption: Int): Float {
        return when (filterOption) {
            0 -> duration
            1 -> distance
            2 -> calories
            3 -> speed
            else -> 0F
        }
    }

    /**
     * Duration uses the preformatted text rather than the raw seconds.
     */
    override fun labelFor(filterOption: Int): String {
        return when (filterOption) {
            0 -> cardioData.formattedDuration
            1 -> distance.Y0()
            2 -> calories.Y0()
            3 -> speed.Y0()
            else -> ""
        }
    }

}
