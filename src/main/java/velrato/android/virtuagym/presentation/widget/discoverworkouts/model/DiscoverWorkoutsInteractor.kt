/*
 * Builds the discover workouts widget's list items through two Rx pipelines over the plan
 * repository. The new pipeline loads plans that are neither deleted nor custom, lets
 * NewlyDiscoveredWorkoutsInterleaver pick and order up to ten, runs AddActivitiesToPlans, stores
 * the chosen remote ids with SaveDiscoveredWorkoutsAction and maps the plans to previews. The
 * previous pipeline reloads plans from a comma joined id string, the form that save step writes,
 * and skips any part that does not parse as a Long. The helper steps read this interactor's
 * injected fields, so injection must finish before either call.
 */
package velrato.android.virtuagym.presentation.widget.discoverworkouts.model

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.plandefinition.AddActivitiesToPlans
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.db.plandefinition.UnusedPlanDefinitionRepository
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutPreviewListItemMapper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.presentation.adapter.ListItem
import rx.Single
import javax.inject.Inject

/**
 * Fields are injected after construction, and reading any lateinit field before injection throws
 * UninitializedPropertyAccessException.
 */
class DiscoverWorkoutsInteractor @Inject constructor() {

    @Inject
    lateinit var planDefinitionRepository: UnusedPlanDefinitionRepository
    /**
     * Handed to AddActivitiesToPlans in both pipelines, which flatMap over it.
     */
    @Inject
    lateinit var activityRepository: ActivityRepository
    /**
     * Used only by mapPlansToPreviews, always with an empty second argument.
     */
    @Inject
    lateinit var workoutPreviewListItemMapper: WorkoutPreviewListItemMapper
    /**
     * Read by SaveDiscoveredWorkoutsAction, which stores its clubId next to the shown plan ids.
     */
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var clubFeatures: ClubFeatures

    /** Club and platform plans, never used ones interleaved with used ones, each with its days; the shown plans are remembered. */
    @Suppress("UNCHECKED_CAST")
    fun getNewlyDiscoveredWorkouts(): Single<List<ListItem>> =
            planDefinitionRepository.selectPlanDefinitions(SqlQueryBuilder().selectAll().from(PlanDefinitionTable.TABLE_PLAN)
                    .where(PlanDefinitionTable.COL_DELETED).equalTo(0).and(PlanDefinitionTable.COL_IS_CUSTOM).equalTo(0).build())
                    .map(NewlyDiscoveredWorkoutsInterleaver(this))
                    .flatMap(AddActivitiesToPlans(activityRepository))
                    .map(SaveDiscoveredWorkoutsAction(this))
                    .map(NewlyDiscoveredWorkoutsMapper(this)).map { it as List<ListItem> }

    /** The plans discovered before, by their comma separated remote ids, each with its days. */
    @Suppress("UNCHECKED_CAST")
    fun getPreviouslyDiscoveredWorkouts(planIds: String): Single<List<ListItem>> =
            planDefinitionRepository.selectPlanDefinitions(SqlQueryBuilder().selectAll().from(PlanDefinitionTable.TABLE_PLAN)
                    .where(PlanDefinitionTable.COL_PLAN_ID).inIds(planIds.split(",").mapNotNull { it.toLongOrNull() }).build())
                    .flatMap(AddActivitiesToPlans(activityRepository))
                    .map(PreviouslyDiscoveredWorkoutsMapper(this)).map { it as List<ListItem> }

    // Only plans with a remote id can be shown as a preview
    fun mapPlansToPreviews(plans: List<PlanDefinition>) =
            plans.filter { it.remoteId != null }
                    .map { workoutPreviewListItemMapper.mapToListItem(it, emptyList()) }
}
