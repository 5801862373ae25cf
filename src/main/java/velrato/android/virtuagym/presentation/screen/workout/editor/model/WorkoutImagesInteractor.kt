package velrato.android.virtuagym.presentation.screen.workout.editor.model

import android.graphics.Bitmap

import javax.inject.Inject

/**
 * The images the user can pick as the workout's thumbnail; one of them is selected.
 */
class WorkoutImagesInteractor @Inject constructor() {

    var images: List<WorkoutEditorImageItem> = emptyList()
        private set

    fun selectImage(item: WorkoutEditorImageItem) {
        images.forEach { it.isSelected = it == item }
    }

    /**
     * A picked or taken picture is added and selected.
     */
    fun addImage(image: Bitmap) {
        val item = WorkoutEditorImageItem(images.size, null, image, true)
        images = images + item
        selectImage(item)
    }
}
