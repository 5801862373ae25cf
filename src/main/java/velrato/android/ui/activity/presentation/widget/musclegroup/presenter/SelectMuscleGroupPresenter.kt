/*
 * Maps a touch on a body image to a muscle group by sampling the colour of the pixel under the
 * finger and looking that colour up in a front or back colour-to-key table. A group is selected
 * only when press and release land on the same key. A host view fills the caches through
 * loadMuscleGroups and the public fields, sets view, and forwards touch events to onTouch.
 * Selecting a key finds its index in frontKeys or backKeys and uses the drawable at the same index
 * of frontImages or backImages, so each key list must follow the order of its image array.
 */
package velrato.android.ui.activity.presentation.widget.musclegroup.presenter

import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

class SelectMuscleGroupPresenter @Inject constructor() : Presenter() {

    /**
     * Must be assigned before onTouch or selectMuscleGroup runs, because both call into it and
     * reading an unset lateinit throws.
     */
    lateinit var view: MuscleGroupView

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /*
     * Cache values
     */
    var frontImages: TypedArray? = null
    var backImages: TypedArray? = null
    /**
     * Maps a key to its display name, which is passed to the listener together with the selected
     * key.
     */
    var muscleGroupNames = HashMap<String, String>()

    /**
     * Keyed by the lowercase hex ARGB string built in onTouch, so colours must be stored in that
     * form to match; for example, an opaque pixel 0xFFFF0000 becomes "ffff0000".
     */
    val frontColourToKey = HashMap<String, String>()
    /**
     * Index i here pairs with index i of frontImages in selectMuscleGroup.
     */
    val frontKeys = mutableListOf<String>()

    val backColourToKey = HashMap<String, String>()
    val backKeys = mutableListOf<String>()

    /**
     * The currently highlighted key, or null when nothing is selected.
     */
    var selectedKey: String? = null

    /**
     * The key under the finger at the last ACTION_DOWN, compared on ACTION_UP so that a press on
     * one group and a release on another selects nothing.
     */
    var pressedKey: String? = null

    /**
     * Flag to check if the current view is front or back.
     */
    var isFrontView: Boolean = true

    /**
     * Loads "colour,key" pairs from a string array resource.
     */
    fun loadMuscleGroups(
        arrayResourceId: Int,
        keysInOrder: List<String>?,
        valuesInOrder: MutableList<String>?,
        map: MutableMap<String, String>
    ) {
        val muscleGroups = resourceRetriever.getStringArray(arrayResourceId)
        for (muscleGroup in muscleGroups) {
            // Index 0 of each entry is the colour and index 1 is the key, so "ffff0000,chest"
            // appends "chest" and sets map["ffff0000"] = "chest". An entry without a comma has no
            // index 1 and throws. A repeated colour overwrites the map entry, but both keys are
            // still appended to the list.
            val splitFull = muscleGroup.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            valuesInOrder?.add(splitFull[1])
            map.put(splitFull[0], splitFull[1])
        }
    }

    /**
     * Resolves the touched muscle group from the pixel colour under the touch
     * and selects it when the touch is released on the same muscle group.
     */
    fun onTouch(touchedView: View, motionEvent: MotionEvent, frontView: Boolean?): Boolean {
        val maskedAction = motionEvent.actionMasked
        // Returning true for ACTION_DOWN claims the gesture, so the matching ACTION_UP is
        // delivered here; moves and cancels are ignored.
        if (maskedAction != MotionEvent.ACTION_DOWN && maskedAction != MotionEvent.ACTION_UP) {
            return false
        }

        val touchX = motionEvent.x.toInt()
        val touchY = motionEvent.y.toInt()

        // Renders the view into a fresh bitmap of its own size on each press and release, so the
        // sampled colour is what the view currently draws, after any image scaling.
        val bmp = Bitmap.createBitmap(touchedView.width, touchedView.height, Bitmap.Config.ARGB_8888)
        touchedView.draw(Canvas(bmp))
        val hexColour: String?
        hexColour = if (touchX > 0 && touchX < bmp.width && touchY > 0 && touchY < bmp.height) {
            val colour = bmp.getPixel(touchX, touchY)
            Integer.toHexString(colour).lowercase()
        } else {
            null
        }

        val valueName: String?
        val key = when {
            // An explicit frontView argument takes precedence; null falls back to isFrontView.
            frontView ?: isFrontView -> {
                valueName = hexColour?.let { frontColourToKey[it] }
                valueName
            }

            else -> {
                valueName = hexColour?.let { backColourToKey[it] }
                valueName
            }
        }

        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pressedKey = key
            }

            MotionEvent.ACTION_UP -> {
                if (key != null && key == pressedKey) {
                    // New selection
                    var muscleGroupName: String? = muscleGroupNames[key]

                    // Clicked on the same tile
                    var muscleGroupKey = key
                    // Tapping the group that is already selected clears the selection, so both the
                    // highlight and the listener receive null.
                    if (selectedKey == muscleGroupKey) {
                        muscleGroupName = null
                        muscleGroupKey = null
                    }
                    selectMuscleGroup(muscleGroupKey)
                    // Runs after the highlight has changed; if the view returns no listener, no
                    // notification is sent.
                    view.getMuscleGroupClickedListener()?.onMuscleGroupClicked(
                        muscleGroupKey,
                        muscleGroupName
                    )
                }
            }

            else -> {
            }
        }

        return true
    }

    fun selectMuscleGroup(muscleGroupKey: String?) {
        selectedKey = muscleGroupKey

        if (selectedKey == null) {
            view.setFrontHighlightDrawable(null)
            view.setBackHighlightDrawable(null)
        } else {
            // A key may be in both lists, in one, or in neither; indexOf gives -1 when the key is
            // absent.
            val idxFront = frontKeys.indexOf(selectedKey!!)
            val idxBack = backKeys.indexOf(selectedKey!!)

            if (idxFront >= 0) {
                // Requires frontImages to be loaded; -1 is the result when the entry holds no
                // resource reference.
                val rid = frontImages!!.getResourceId(idxFront, -1)
                view.setFrontHighlightDrawable(resourceRetriever.getDrawable(rid))
            } else {
                // The muscle group isn't on the front view, so clear its highlight.
                view.setFrontHighlightDrawable(null)
            }

            if (idxBack >= 0) {
                val rid = backImages!!.getResourceId(idxBack, -1)
                view.setBackHighlightDrawable(resourceRetriever.getDrawable(rid))
            } else {
                // The muscle group isn't on the back view, so clear its highlight.
                view.setBackHighlightDrawable(null)
            }

            // For example, picking a key that exists only in backKeys while the front is showing
            // flips to the back without animation. A key on both sides leaves the shown side as it
            // is.
            val itemOnlyBack = idxFront < 0 && idxBack >= 0
            val itemOnlyFront = idxBack < 0 && idxFront >= 0

            if (itemOnlyBack && isFrontView) {
                // If the clicked item only exists on the back view,
                // switch sides like if the button were pressed.
                view.disableAnimation()
                view.showBackSide()
            } else if (itemOnlyFront && !isFrontView) {
                view.disableAnimation()
                view.showFrontSide()
            }
        }
    }

    /**
     * MuscleGroupView specifies the interaction the view has with the presenter.
     */
    interface MuscleGroupView {
        fun showBackSide()
        fun showFrontSide()
        fun disableAnimation()
        fun getMuscleGroupClickedListener(): MuscleGroupClickedListener?
        fun setFrontHighlightDrawable(highlightDrawable: Drawable?)
        fun setBackHighlightDrawable(highlightDrawable: Drawable?)
    }

    interface MuscleGroupClickedListener {
        /**
         * Receives nulls for both arguments when a selection is cleared.
         */
        fun onMuscleGroupClicked(muscleGroupKey: String?, muscleGroupName: String?)
    }

}
