/*
 * Holds the collaborators that the workout plan card reads through. All of them are injected
 * except the card view, which the card assigns to itself. It also turns a plan date into a
 * lower-case relative phrase.
 */
package velrato.android.virtuagym.presentation.widget.card.currentworkoutplan.presenter

import android.text.format.DateUtils
import androidx.appcompat.app.AppCompatActivity
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.card.currentworkoutplan.model.CurrentWorkoutPlanModel
import velrato.android.virtuagym.presentation.widget.card.currentworkoutplan.view.CurrentWorkoutPlanCard
import java.util.Locale
import javax.inject.Inject

class CurrentWorkoutPlanPresenter @Inject constructor() {

    @Inject
    lateinit var currentWorkoutPlanModel: CurrentWorkoutPlanModel
    @Inject
    lateinit var resourceRetriever: ResourceRetriever
    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var activity: AppCompatActivity
    /**
     * Not injected: onPromotionShown in the card assigns it, and refreshContent reads it, so
     * reading it before that assignment throws UninitializedPropertyAccessException.
     */
    lateinit var view: CurrentWorkoutPlanCard

    // Formats a Timestamp to resolve to 'yesterday', 'today', 'tomorrow', 'in 3 days', date etc.
    fun formatRelativeDate(date: Timestamp): String {
        // Use the start of both days so the span is counted in whole days
        val days = date.startOfDay().millis
        val today = Timestamp.Factory.now().startOfDay().millis
        // With DAY_IN_MILLIS as the minimum resolution, two midnights one day apart give
        // 'Tomorrow' or 'Yesterday' rather than a count of hours.
        var formattedDate = DateUtils.getRelativeTimeSpanString(days, today, DateUtils.DAY_IN_MILLIS).toString()

        // Lower-cases using the default locale, so 'Tomorrow' becomes 'tomorrow' before the card
        // inserts it into its duration format strings.
        formattedDate = formattedDate.lowercase(Locale.getDefault())

        return formattedDate
    }

}
