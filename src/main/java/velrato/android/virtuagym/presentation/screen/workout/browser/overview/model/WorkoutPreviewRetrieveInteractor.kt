package velrato.android.virtuagym.presentation.screen.workout.browser.overview.model

import rx.Single
import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.activity_core.domain.db.plandefinition.AddActivitiesToPlans
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import javax.inject.Inject

/**
 * The previews of the workouts that match a filter.
 */
class WorkoutPreviewRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    @Inject
    lateinit var workoutPreviewListItemMapper: WorkoutPreviewListItemMapper

    /**
     * With [showAll] false, at most [PREVIEW_LIMIT] workouts are returned, each with its days, which a preview counts.
     */
    fun retrieve(workoutFilter: WorkoutFilter, showAll: Boolean): Single<List<WorkoutPreviewListItem>> =
        planDefinitionRepository.selectFiltered(workoutFilter, if (showAll) null else PREVIEW_LIMIT)
            .flatMap(AddActivitiesToPlans(planDefinitionRepository.activityRepository))
            .map { plans -> plans.map { workoutPreviewListItemMapper.mapToListItem(it, emptyList()) } }

    companion object {
        const val PREVIEW_LIMIT = 10
    }
}
