/*
 * Holds an injected item mapper and adds table aliases to column names, so "name" becomes
 * "actinst.name" or "activitydef.name".
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import javax.inject.Inject

class WorkoutDetailActivityItemRepository @Inject constructor() {

    @Inject
    lateinit var activityItemMapper: WorkoutDetailActivityItemMapper

    fun qualifyActivityInstanceColumn(column: String) =
        "actinst.$column"

    fun qualifyActivityDefinitionColumn(column: String) =
        "activitydef.$column"
}
