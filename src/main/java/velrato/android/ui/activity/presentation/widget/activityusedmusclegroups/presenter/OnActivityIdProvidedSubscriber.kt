package velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.presenter

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition

/** Shows the muscle groups of the loaded definition. */
class OnActivityIdProvidedSubscriber(private val presenter: MuscleGroupsUsedPresenter) : (ActivityDefinition) -> Unit {

    override fun invoke(activityDefinition: ActivityDefinition) {
        presenter.showMuscleGroups(activityDefinition)
    }
}
