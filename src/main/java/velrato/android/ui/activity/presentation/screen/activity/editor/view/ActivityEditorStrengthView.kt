/*
 * Rebuilds its rows from an ActivityEditableData. refreshData stores the data, removes every
 * child, then adds one StrengthSetRowView per entry of data.sets, each given its index, the whole
 * sets list and whether the definition uses weights. One adapter object turns row events into
 * calls on the editor's Listener. showKeyboardForSet relies on child index equalling set index,
 * which holds because the rows are added in set order right after removeAllViews.
 */
package velrato.android.ui.activity.presentation.screen.activity.editor.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.unit.Weight

/** The sets of a strength activity in the activity editor, one StrengthSetRowView per set. */
class ActivityEditorStrengthView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Set only by refreshData; reading it before the first refresh throws.
     */
    lateinit var data: ActivityEditableData

    init {
        orientation = VERTICAL
    }

    interface Listener {
        fun onRepsSelected(setIndex: Int)
        fun onWeightSelected(setIndex: Int)
        fun onWeightChanged(setIndex: Int, weight: Weight)
        fun onSetValueChanged(setIndex: Int, value: Int)
        fun onNextSetRequested(setIndex: Int)
        fun onSetRemoved(setIndex: Int)
        fun onSetSettingsRequested(setIndex: Int)
    }

    /** Shows a row per set of data; rows beyond the sets are removed after layout. */
    fun refreshData(data: ActivityEditableData, listener: Listener) {
        this.data = data
        // A click and a focus on the set value both count as selecting reps, and a click on the
        // rest value asks for the set settings.
        val rowListener = object : StrengthSetRowView.Listener {
            override fun onSetValueClicked(setIndex: Int) = listener.onRepsSelected(setIndex)
            override fun onSetValueFocused(setIndex: Int) = listener.onRepsSelected(setIndex)
            override fun onRestValueClicked(setIndex: Int) = listener.onSetSettingsRequested(setIndex)
            override fun onSetValueChanged(setIndex: Int, newValue: Int) = listener.onSetValueChanged(setIndex, newValue)
            override fun onWeightFocused(setIndex: Int) = listener.onWeightSelected(setIndex)
            override fun onWeightChanged(setIndex: Int, newValue: Weight) = listener.onWeightChanged(setIndex, newValue)
            override fun onSetRemoveRequested(setIndex: Int) = listener.onSetRemoved(setIndex)
        }
        removeAllViews()
        data.sets.indices.forEach { index ->
            val row = StrengthSetRowView(context, index, data.sets, data.definitionInfo.usesWeights, rowListener)
            addView(row)
            row.bindSet(index)
        }
        // Runs on the view's message queue, after the rows added above have been attached.
        post(ActivityEditorStrengthRefreshRunnable(this))
    }

    /**
     * Does nothing when no StrengthSetRowView sits at setIndex.
     */
    fun showKeyboardForSet(setIndex: Int) {
        (getChildAt(setIndex) as? StrengthSetRowView)?.showKeyboardForSetValueInput()
    }
}
