/*
 * Image choice for the workout editor, either a remote thumbnail URL or a local bitmap, with a
 * selection flag.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import android.graphics.Bitmap

import java.io.Serializable

data class WorkoutEditorImageItem(val idNumber: Int, val thumbnail: String?, var localThumbnail: Bitmap?, var isSelected: Boolean) : Serializable {
    /**
     * Both flags are set at construction, so later changes to localThumbnail do not update
     * hasImage; an empty URL counts as no image.
     */
    val hasImage = (thumbnail != null && thumbnail.isNotEmpty()) || localThumbnail != null
    val hasThumbnailUrl = thumbnail != null && thumbnail.isNotEmpty()
}
