package velrato.android.virtuagym.presentation.screen.workout.editor.model

import javax.inject.Inject

/**
 * Column names of the editor's query over activity instances (actinst) and their definitions
 * (activitydef), and the mapper of its rows.
 */
class WorkoutEditorItemRepository @Inject constructor() {

    @Inject
    lateinit var cursorMapper: WorkoutEditorItemMapper

    fun column(sql: String): String = "actinst.$sql"

    fun qualifiedColumn(sql: String): String = "activitydef.$sql"
}
