/*
 * Receives a loaded plan definition and copies its name, difficulty, thumbnail, days per week and
 * repeat count into the presenter's view. A null definition leaves the view untouched, and a
 * missing name is shown as empty.
 */
package velrato.android.virtuagym.presentation.screen.workout.schedule.presenter

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition

/**
 * Inserts workout model data into the view when fetched
 */
internal class LoadDataSubscriber(
        private val presenter: ScheduleWorkoutPresenter
) : (PlanDefinition?) -> Unit {
    override fun invoke(definition: PlanDefinition?) {
        definition?.apply {
            presenter.view.setName(name ?: "")
            presenter.view.setDifficulty(difficulty)
            presenter.view.setThumbnail(thumbnail)
            presenter.view.setDaysPerWeek(perWeek)
            presenter.view.setRepeat(repeat)
        }
    }
}
