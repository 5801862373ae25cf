/*
 * Turns an activity definition's muscle-group keys into calls on its View. It clears all
 * highlights first, then highlights each secondary key at 0.4 alpha and each primary key at full
 * alpha. view is lateinit and must be assigned before showMuscleGroups runs, otherwise Kotlin
 * throws on first access; MuscleGroupsView assigns it at the end of its init.
 */
package velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.presenter

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.model.MuscleGroupsUsedInteractor

import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

class MuscleGroupsUsedPresenter @Inject constructor(): Presenter() {

    interface View {
        fun highlightMuscleGroup(muscleGroup: String, alpha: Float)
        fun clearHighlights()
    }

    @Inject lateinit var interactor: MuscleGroupsUsedInteractor

    lateinit var view: View
    val subscriptions = CompositeSubscription()

    fun showMuscleGroups(activityDefinition: ActivityDefinition) {
        view.clearHighlights()
        val primary = activityDefinition.primaryMuscleGroupKeys
        val secondary = activityDefinition.secondaryMuscleGroupKeys

        secondary?.let {
            if (secondary.isNotEmpty()) {
                val secondaryGroupAlpha = 0.4f
                for (muscleGroup in secondary) {
                    view.highlightMuscleGroup(muscleGroup, secondaryGroupAlpha)
                }
            }
        }

        // Primary keys are sent after secondary ones, so a key in both lists gets two calls with
        // the full-alpha one issued last. Null or empty lists are skipped.
        primary?.let {
            if (primary.isNotEmpty()) {
                val primaryGroupAlpha = 1f
                for (muscleGroup in primary) {
                    view.highlightMuscleGroup(muscleGroup, primaryGroupAlpha)
                }
            }
        }
    }
}
