package velrato.android.virtuagym.presentation.screen.workout.browser.overview.model

import velrato.android.common.extensions.blockingValue
import velrato.android.activity_core.domain.db.plandefinition.AddActivitiesToPlans
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The collections of the workout overview: the user's own workouts, the club's and the platform's.
 */
class WorkoutCollectionRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    @Inject
    lateinit var workoutPreviewListItemMapper: WorkoutPreviewListItemMapper

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    suspend fun getWorkoutCollections(): List<WorkoutCollectionViewModel> = listOf(
        toCollection(1L, R.string.my_workouts, listed(planDefinitionRepository.findAllFromUser()), true),
        toCollection(2L, R.string.club_workouts, listed(planDefinitionRepository.findAllFromClub()), false),
        toCollection(3L, R.string.workouts, listed(planDefinitionRepository.findAllFromPlatform()), false)
    )

    /**
     * The plans that are not deleted (a deleted one stays stored until the sync sends it; the cleaners read them
     * all), with their days, which a preview counts.
     */
    private fun listed(plans: List<PlanDefinition>): List<PlanDefinition> =
        AddActivitiesToPlans(planDefinitionRepository.activityRepository).call(plans.filter { !it.deleted }).blockingValue()

    private fun toCollection(id: Long, titleResId: Int, plans: List<PlanDefinition>, onlyFromUser: Boolean) =
        WorkoutCollectionViewModel(
            id,
            resourceRetriever.getString(titleResId),
            plans.take(WorkoutPreviewRetrieveInteractor.PREVIEW_LIMIT).map { workoutPreviewListItemMapper.mapToListItem(it, emptyList()) },
            onlyFromUser = onlyFromUser,
            showAll = plans.size > WorkoutPreviewRetrieveInteractor.PREVIEW_LIMIT
        )
}
