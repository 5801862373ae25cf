package velrato.android.virtuagym.presentation.widget.card.nutrition.history.model

import rx.Single
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.domain.api.nutrition.history.requester.NutritionHistoryRequester
import javax.inject.Inject

/**
 * Fetches the kcal the (selected) user ate per day over the last week.
 */
class NutritionHistoryRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var requester: NutritionHistoryRequester

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Day (start-of-day millis) to kcal eaten, for the seven days up to today.
     */
    fun retrieveLastWeek(): Single<Map<Long, Int>> {
        val end = Timestamp.now().endOfDay()
        val start = Timestamp.now().startOfDay().addDays(-(DAYS - 1))
        return requester.getNutritionHistory(userDetails.userId, start, end)
    }

    companion object {
        const val DAYS = 7
    }
}
