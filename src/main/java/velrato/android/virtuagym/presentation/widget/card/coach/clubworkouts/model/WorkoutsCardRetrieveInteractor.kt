/*
 * Turns a plan definition into a workout preview list item for the club workouts card by handing
 * it to the shared preview mapper.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.model

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutPreviewListItemMapper
import javax.inject.Inject

/**
 * Reads the workouts of the library card and turns them into preview tiles.
 */
class WorkoutsCardRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    @Inject
    lateinit var workoutPreviewListItemMapper: WorkoutPreviewListItemMapper

    /**
     * The mapper gets an empty list as its second argument, so nothing besides the plan definition
     * is passed in.
     */
    fun fromPlanDefinition(planDefinition: PlanDefinition): ListItem =
        workoutPreviewListItemMapper.mapToListItem(planDefinition, emptyList())
}
