package velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import velrato.android.common.data.unit.WeightUnit
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer.set.StrengthSetView
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

/**
 * A container that holds an amount of [StrengthSetView]s.
 */
class StrengthSetContainerView : LinearLayout, StrengthSetContainer {

    @Inject lateinit var weightUnit: WeightUnit

    /**
     * The callback interface that defines what action needs to be taken on clicking a [StrengthSetView] inside this container.
     */
    private var onSetClickedListener: StrengthSetContainer.OnSetClickedListener? = null

    /**
     * Sets come from widget_sets. With a weight sum of 5, a child of weight 1 gets one fifth of
     * the width.
     */
    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet) {
        inflate(this.context, R.layout.widget_sets, this)
        InjectorActivityUI.viewComponent(this).injectStrengthSetContainerView(this)
        this.orientation = LinearLayout.HORIZONTAL
        this.weightSum = 5f
    }


    /**
     * Applies the given [SetRunnable] to all of the [StrengthSetView]s inside this container.
     */
    private fun forEachSet(runnable: SetRunnable) {
        // Every child must be a StrengthSetView or the cast throws. An empty container runs no
        // action, since 0..-1 is empty.
        val childCount = this.childCount
        for (i in 0..childCount - 1) {
            runnable.applyToSet(i, this.getChildAt(i) as StrengthSetView)
        }
    }

    /**
     * Define what should happen when one of the sets within this container gets clicked.
     */
    fun setOnSetClickedListener(listener: StrengthSetContainer.OnSetClickedListener) {
        // Clicks read this field when they happen, so a later listener replaces this one without
        // rebinding.
        this.onSetClickedListener = listener
        forEachSet(object : SetRunnable() {
            override fun applyToSet(position: Int, setView: StrengthSetView) {
                // Position comes from indexOfChild at click time, not from the loop index. Sets
                // added after this call get no click handler.
                setView.setOnClickListener { view ->
                    onSetClickedListener!!.onSetClicked(indexOfChild(view))
                }
            }
        })
    }

    /**
     * An action applied to each of the [StrengthSetView]s contained by this one.

     * Geared towards objects that want to change the state of all the sets at once, for example
     * changing their display state or their click state.
     */
    abstract class SetRunnable {
        /**
         * Position is the set's zero-based child index.
         */
        abstract fun applyToSet(position: Int, setView: StrengthSetView)
    }

    companion object
}
