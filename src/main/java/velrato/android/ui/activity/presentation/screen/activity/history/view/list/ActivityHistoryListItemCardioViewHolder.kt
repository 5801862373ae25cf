/*
 * Row holder for cardio entries: on creation it inflates the cardio content into the row's info
 * card, and each bind writes duration, distance and speed into that content.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.list

import android.annotation.SuppressLint
import android.view.View
import velrato.android.common.extensions.formatDecimal
import velrato.android.common.extensions.inflate
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_activity_history_list_item.view.activity_info_card
import kotlinx.android.synthetic.main.view_holder_activity_history_list_item_card_content_cardio.view.distance_value
import kotlinx.android.synthetic.main.view_holder_activity_history_list_item_card_content_cardio.view.duration
import kotlinx.android.synthetic.main.view_holder_activity_history_list_item_card_content_cardio.view.speed

class ActivityHistoryListItemCardioViewHolder(itemView: View) : ActivityHistoryListItemViewHolder(itemView) {
    init {
        itemView.activity_info_card.inflate(
            R.layout.view_holder_activity_history_list_item_card_content_cardio,
            true
        )
    }

    @SuppressLint("SetTextI18n")
    override fun bindTypeData(typeData: ActivityHistoryItem.TypeData) {
        // The `as` cast throws ClassCastException if the adapter pairs this holder with a
        // non-cardio entry.
        typeData as ActivityHistoryItem.CardioTypeData

        itemView.duration.text = typeData.formattedDuration

        // Distance and speed text are each the formatted number and the unit resource string
        // joined by a space.
        val distance = typeData.distance.value.formatDecimal()
        val distanceUnit = itemView.resources.getString(typeData.distance.unit.nameResId)
        itemView.distance_value.text = "$distance $distanceUnit"
        // INVISIBLE rather than GONE keeps the view's space, so rows line up whether or not a
        // distance exists.
        itemView.distance_value.visibility = if (typeData.hasDistance) View.VISIBLE else View.INVISIBLE

        val speed = typeData.speed.value.formatDecimal()
        val speedUnit = itemView.resources.getString(typeData.speed.unit.nameResId)
        itemView.speed.text = "$speed $speedUnit"
        // Speed also follows hasDistance, so it shows and hides together with the distance.
        itemView.speed.visibility = if (typeData.hasDistance) View.VISIBLE else View.INVISIBLE
    }
}
