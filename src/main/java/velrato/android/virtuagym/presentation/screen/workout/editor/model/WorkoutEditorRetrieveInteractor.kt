/*
 * Loads every live activity of a plan and arranges the activities as list items per day. The query
 * joins activity instances with their definitions. The cursor rows become editor items through the
 * repository's mapper, and DaysWithActivitiesFunc splits them into a map by day id. Each day's
 * list is then regrouped so linked activities appear as single group items, and the result is
 * delivered on the main thread.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import app.prefs.AppHelpers

import app.fitness.callbacks.plan.workout.editor.days.mappers.DaysWithActivitiesFunc

import velrato.android.common.extensions.Helpers

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.LinkedActivitiesListItemGrouper

import javax.inject.Inject

import rx.Single

class WorkoutEditorRetrieveInteractor @Inject constructor() {
    @Inject
    lateinit var repository: WorkoutEditorItemRepository
    @Inject
    lateinit var linkedActivitiesListItemGrouper: LinkedActivitiesListItemGrouper

    /**
     * Retrieves activities
     */
    fun retrieve(planDefinitionLocalId: Long): Single<LinkedHashMap<Int, List<ListItem>>> {
        val sqlQueryBuilder = SqlQueryBuilder()
        // Selects every activity instance column plus the named activity definition columns, each
        // qualified with its table.
        sqlQueryBuilder.select(
            repository.column("*"),
            repository.qualifiedColumn("name"),
            repository.qualifiedColumn("actdefid"),
            repository.qualifiedColumn("thumbnail"),
            repository.qualifiedColumn("thumbnail_female"),
            repository.qualifiedColumn("equipment"),
            repository.qualifiedColumn("pro"),
            repository.qualifiedColumn("activitytype")
        )
        // The two tables are joined in the WHERE clause by matching the activity's definition id
        // to the definition's actdefid.
        val joinOnActivityDefinitions = repository.column(ActivityTable.activityDefinitionIdColumn) + " = " + repository.qualifiedColumn("actdefid")
        // Only rows of this plan with a null timestamp and deleted equal to 0 are kept, sorted by
        // day id and then ord, so each day's activities arrive in their saved order.
        sqlQueryBuilder.from("actinst", "activitydef")
            .where(joinOnActivityDefinitions)
            .and(repository.column(ActivityTable.planDefinitionLocalIdColumn)).equalTo(planDefinitionLocalId)
            .and(repository.column(ActivityTable.timestampColumn)).isNull()
            .and(repository.column(ActivityTable.deletedColumn)).equalTo(0)
            .orderBy(
                "${repository.column(ActivityTable.dayIdColumn)} ASC",
                "${repository.column(ActivityTable.ordColumn)} ASC"
            )

        return Helpers.subscribeOnIoObserveOnMain(AppHelpers.selectDatabaseOperation(sqlQueryBuilder.build())
            .map(MapCursorToEntitiesFunction(repository.cursorMapper))
            .map(DaysWithActivitiesFunc(repository))
            .map {
                // Setting a value for a key already present is not a structural change to the
                // LinkedHashMap, so replacing entries while iterating keeps the day order and does
                // not fail.
                for (entryDay in it.entries) {
                    val dayListItems = entryDay.value
                    val activityItemsWithGroups = linkedActivitiesListItemGrouper.groupLinkedActivities(dayListItems, LinkedActivitiesItemCreator)
                    it[entryDay.key] = activityItemsWithGroups
                }
                it
            })
    }
}
