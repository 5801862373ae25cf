/*
 * Builds a two-row grid for a list of strength sets: the upper row holds one cell per set, showing
 * its amount and optionally its weight, and the lower row holds each set's rest period. bind reads
 * an ActivityEditableData and rebuilds both rows from scratch on every call. While sets can still
 * be added and fewer than five exist, each row ends in an extra add cell or a filler cell. Widths
 * and heights come from measuredWidth, so bind gives usable sizes only after the view has been
 * measured. Clicks pass the set's index, read back from the view tag, to the Listener.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.view

import velrato.android.activity_core.domain.model.activity.set.SetType
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.toPx
import velrato.android.common.extensions.inflate

import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.virtuagym.pro.nextlevelme.R

class StrengthSetCollectionView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Gap between neighbouring cells, converted from 3 to pixels on first use.
     */
    private val dividerSpacing: Int by lazy { 3.toPx(context) }

    private var sets: List<StrengthSet> = listOf()
    private var showWeights = true
    private var canAddSet = true
    private var isInteractive = true

    var listener: Listener? = null

    init {
        orientation = VERTICAL
    }

    fun bind(data: ActivityEditableData, listener: Listener) {
        showWeights = data.definitionInfo.usesWeights
        sets = data.strengthSets
        canAddSet = !data.flowConfig.hasFixedSets
        // With fixed sets, the cells take clicks only when editMode is non-zero.
        isInteractive = canAddSet || data.flowConfig.editMode != 0

        this.listener = listener

        // Clears the previous rows so that repeated binds replace the grid instead of appending to
        // it.
        removeAllViews()

        // An empty list leaves the view blank, with no add cell either.
        if (sets.isNotEmpty()) {
            val isSingleSet = !canAddSet && sets.size == 1
            // For example, with measuredWidth 300 and a spacing of 9, an addable grid gets
            // (300-36)/5 = 52 per cell, while three fixed sets get (300-18)/3 = 94.
            val setWidth = calculateSetWidth(sets.size, dividerSpacing)

            val setRow = LinearLayout(context).apply {
                orientation = HORIZONTAL
                // Row height equals the five-column cell width, whatever the number of sets.
                layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (this@StrengthSetCollectionView.measuredWidth - dividerSpacing * 4) / 5
                )
            }

            // A cell counts as last at index 4, or at the final set when no add cell follows it;
            // the last cell gets no end margin and takes the rounded-end background.
            sets.forEachIndexed { index, strengthSet ->
                val isLastSet = index == 4 || !canAddSet && index == sets.size - 1
                val setView = inflate(R.layout.widget_activity_edit_rectangle)
                setView.layoutParams = (setView.layoutParams as LinearLayout.LayoutParams).apply {
                    width = setWidth
                    if (!isLastSet) {
                        marginEnd = dividerSpacing
                    }
                }

                // Only the outer cells of the row get rounded corners; a lone fixed set is rounded
                // on both sides.
                val background = when {
                    isSingleSet -> R.drawable.rectangle_rounded_all
                    index == 0 -> R.drawable.rectangle_rounded_start
                    isLastSet -> R.drawable.rectangle_rounded_end
                    else -> R.drawable.rectangle
                }
                setView.setBackgroundResource(background)

                // Seconds-based sets show an "s" suffix and all other types show "x".
                setView.findViewById<TextView>(R.id.amount).text =
                    "${strengthSet.amount}${if (strengthSet.type == SetType.SECONDS) "s" else "x"}"

                // Stores the index in the tag so the shared click lambda can report which cell was
                // tapped.
                setView.tag = index
                if (isInteractive) {
                    setView.setOnClickListener { this.listener?.onSetClicked(it.tag as Int) }
                }

                if (showWeights) {
                    setView.findViewById<TextView>(R.id.label).run {
                        val weightValue = strengthSet.weight.value
                        // Whole weights drop the decimal part, so 20.0 shows "20" and 12.5 shows
                        // "12.5"; zero or negative weights show "-".
                        val weight = if (weightValue > 0) (if (weightValue % 1f == 0f) weightValue.toInt().toString() else weightValue.toString()) else "-"
                        val unit = resources.getString(strengthSet.weight.unit.nameResId)
                        text = "$weight $unit"
                    }
                    setView.findViewById<TextView>(R.id.label).visible()
                } else {
                    setView.findViewById<TextView>(R.id.label).gone()
                }
                setRow.addView(setView)
            }

            val setIndex = sets.size
            // Adds the add cell only while sets can be added and the row has fewer than five sets.
            if (canAddSet && setIndex < 5) {
                // Maximum of sets not reached yet, needs "add set" view
                val setView = inflate(R.layout.widget_strength_set_collection_add)
                setView.setBackgroundResource(if (setIndex == 0) R.drawable.rectangle_rounded_all else R.drawable.rectangle_rounded_end)
                if (isInteractive) {
                    setView.setOnClickListener { this.listener?.onAddSetClicked() }
                }
                // MATCH_PARENT width in the horizontal row lets the add cell fill whatever space
                // the set cells leave.
                setRow.addView(setView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            }

            addView(setRow)

            val setRestRow = LinearLayout(context).apply {
                orientation = HORIZONTAL
                // Rest cells are at least half as tall as the set cells above them.
                minimumHeight = ((this@StrengthSetCollectionView.measuredWidth - (dividerSpacing * 4)) / 5) / 2
            }

            sets.forEachIndexed { index, strengthSet ->
                val isLastSet = index == 4 || !canAddSet && index == sets.size - 1
                val setRestView = inflate(R.layout.widget_activity_edit_rest) as ConstraintLayout
                setRestView.layoutParams = (setRestView.layoutParams as LinearLayout.LayoutParams).apply {
                    width = setWidth
                    if (!isLastSet) {
                        marginEnd = dividerSpacing
                    }
                }

                val background = when {
                    isSingleSet -> R.drawable.rectangle_rounded_all
                    index == 0 -> R.drawable.rectangle_rounded_start
                    isLastSet -> R.drawable.rectangle_rounded_end
                    else -> R.drawable.rectangle
                }
                setRestView.setBackgroundResource(background)

                setRestView.findViewById<TextView>(R.id.amount).text =
                    strengthSet.restPeriod.toString() + resources.getString(R.string.duration_seconds_veryshort)
                setRestView.findViewById<TextView>(R.id.amount).visible()

                if (index == 0) {
                    // When the first rest cell is at the five-column width, the amount is unpinned
                    // from the end and placed right after the icon.
                    if (canAddSet || sets.size == 5) {
                        ConstraintSet().run {
                            clone(setRestView)
                            clear(R.id.amount, ConstraintSet.END)
                            connect(R.id.amount, ConstraintSet.START, R.id.icon, ConstraintSet.END)
                            applyTo(setRestView)
                        }
                    }
                    // Only the first rest cell shows the icon.
                    setRestView.findViewById<ImageView>(R.id.icon).visible()
                } else {
                    setRestView.findViewById<ImageView>(R.id.icon).gone()
                }

                setRestView.tag = index
                if (isInteractive) {
                    setRestView.setOnClickListener { this.listener?.onSetRestClicked(it.tag as Int) }
                }
                setRestRow.addView(setRestView)
            }

            // Pads the rest row under the add-set cell.
            if (canAddSet && setIndex < 5) {
                // The filler cell keeps the rest row aligned with the add cell above it and gets
                // the same background choice.
                val setRemainderRest = inflate(R.layout.widget_activity_edit_rest)
                setRemainderRest.setBackgroundResource(if (setIndex == 0) R.drawable.rectangle_rounded_all else R.drawable.rectangle_rounded_end)
                // Consumes clicks without any action
                setRemainderRest.setOnClickListener {}
                setRestRow.addView(setRemainderRest)
            }
            addView(setRestRow)
        }
    }

    /**
     * Reads canAddSet, so bind must set that flag first; bind calls this only with a non-empty
     * list, since the fixed branch divides by amountOfSets.
     */
    fun calculateSetWidth(amountOfSets: Int, dividerWidth: Int): Int {
        return if (canAddSet) {
            (measuredWidth - dividerWidth * 4) / 5
        } else {
            (measuredWidth - dividerWidth * (amountOfSets - 1)) / amountOfSets
        }
    }

    /**
     * The indices passed to these callbacks are positions in the bound strengthSets list.
     */
    interface Listener {
        fun onAddSetClicked()
        fun onSetClicked(index: Int)
        fun onSetRestClicked(index: Int)
    }
}
