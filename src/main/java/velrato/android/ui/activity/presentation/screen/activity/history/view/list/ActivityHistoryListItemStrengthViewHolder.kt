/*
 * Row holder for strength entries: it inflates the strength content into the info card once and,
 * on each bind, rebuilds one inflated child view per set inside the sets container. The set type
 * decides whether reps or seconds give the set count and the amount text. A set shows its weight,
 * in metric or imperial units from app preferences, when it has one.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.list

import android.annotation.SuppressLint
import android.view.View
import velrato.android.common.extensions.formatDecimal
import velrato.android.common.extensions.inflate
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.VelratoAppBase
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_activity_history_list_item.view.activity_info_card
import kotlinx.android.synthetic.main.view_holder_activity_history_list_item_card_content_strength.view.sets
import kotlinx.android.synthetic.main.view_holder_activity_history_list_item_set.view.set_amount
import kotlinx.android.synthetic.main.view_holder_activity_history_list_item_set.view.set_number
import kotlinx.android.synthetic.main.view_holder_activity_history_list_item_set.view.set_weight
import java.util.Locale

class ActivityHistoryListItemStrengthViewHolder(itemView: View) : ActivityHistoryListItemViewHolder(itemView) {
    init {
        itemView.activity_info_card.inflate(
            R.layout.view_holder_activity_history_list_item_card_content_strength,
            true
        )
    }

    /**
     * Plain wrapper over one inflated set view; it holds nothing beyond that view.
     */
    inner class ListItemSetItemViewHolder(val itemView: View)

    @SuppressLint("SetTextI18n")
    override fun bindTypeData(typeData: ActivityHistoryItem.TypeData) {
        typeData as ActivityHistoryItem.StrengthTypeData
        /**
         * Recycled holders still hold the previous entry's set views, so they are cleared before
         * new ones are added.
         */
        itemView.sets.removeAllViews()

        /**
         * The set count comes from reps for REPS and from seconds for SECONDS, the same list
         * bindSet reads the amount from.
         */
        when (typeData.setType) {
            SetType.REPS -> {
                for (i in typeData.reps.indices) {
                    bindSet(typeData, i)
                }
            }
            SetType.SECONDS -> {
                for (i in typeData.seconds.indices) {
                    bindSet(typeData, i)
                }
            }
        }
    }

    fun bindSet(strengthData: ActivityHistoryItem.StrengthTypeData, position: Int) {
        // Creates set container view:
        val setView = itemView.sets.inflate(R.layout.view_holder_activity_history_list_item_set)
        itemView.sets.addView(setView)

        val viewHolder = ListItemSetItemViewHolder(setView)

        // Set number:
        val setNumberString = viewHolder.itemView.resources.getString(R.string.edit_set, position + 1)
        viewHolder.itemView.set_number.text = setNumberString

        // Amount:
        viewHolder.itemView.set_amount.text = when (strengthData.setType) {
            // Locale.ENGLISH keeps ASCII digits, so 12 reps becomes "12 x" and 30 seconds becomes
            // "30 s".
            SetType.REPS -> java.lang.String.format(Locale.ENGLISH, "%d x", strengthData.reps[position])
            SetType.SECONDS -> java.lang.String.format(Locale.ENGLISH, "%d s", strengthData.seconds[position])
        }

        // Weight:
        if (position < strengthData.weights.size) {
            val weight = strengthData.weights[position].formatDecimal()
            val unit = if (VelratoAppBase.prefs.isMetric()) R.string.weight_unit_metric else R.string.weight_unit_imperial
            val unitString = viewHolder.itemView.resources.getString(unit)
            val weightString = java.lang.String.format("%s %s", weight, unitString)
            viewHolder.itemView.set_weight.text = weightString
        }
        // Visibility depends only on showWeight, not on whether a weight exists at this index.
        viewHolder.itemView.set_weight.visibility = if (strengthData.showWeight) View.VISIBLE else View.INVISIBLE
    }
}
