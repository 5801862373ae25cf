/*
 * Presenter for an activity's instruction screen. It holds an analytics interactor that field
 * injection sets, and it defines the View contract. That contract displays the instruction list
 * and the activity info, and it supplies the activity definition.
 */
package velrato.android.ui.activity.presentation.screen.activity.instructions.presenter

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityinstruction.ActivityInstruction
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.base.Presenter
import javax.inject.Inject

class ActivityInstructionsPresenter @Inject constructor() :
    Presenter() {

    @Inject
    @JvmField
    var analyticsInteractor: FirebaseAnalyticsInteractor? = null

    interface View {
        fun showInstructions(instructions: List<ActivityInstruction>)
        fun showActivityInfo(activityInfo: ActivityInfo)
        val activityDefinition: ActivityDefinition
    }

}
