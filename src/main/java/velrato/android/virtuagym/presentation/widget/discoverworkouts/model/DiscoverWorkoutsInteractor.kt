package velrato.android.virtuagym.presentation.widget.discoverworkouts.model

import velrato.android.activity_core.domain.db.plandefinition.UnusedPlanDefinitionRepository
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutPreviewListItemMapper
import javax.inject.Inject

/**
 * Shared helper for the discover-workouts Rx steps. Its members are field-injected, so they can
 * only be used after injection has run.
 */
class DiscoverWorkoutsInteractor @Inject constructor() {

    @Inject
    lateinit var planDefinitionRepository: UnusedPlanDefinitionRepository
    @Inject
    lateinit var workoutPreviewListItemMapper: WorkoutPreviewListItemMapper
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var clubFeatures: ClubFeatures

    // Only plans with a remote id can be shown as a preview
    fun mapPlansToPreviews(plans: List<PlanDefinition>) =
            plans.filter { it.remoteId != null }
                    .map { workoutPreviewListItemMapper.mapToListItem(it, emptyList()) }
}
