/*
 * Binds a list of activity history entries to RecyclerView rows that show a date, a month divider,
 * a note and a content card. Subclasses supply only the concrete holder for an inflated row, and
 * that holder fills the card in bindTypeData. The caller sets items and selectedPosition. Whether
 * a row shows a divider is worked out on its first bind and stored on the item. Clicks are
 * published on the holder's injected bus with the row's current adapter position.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.list

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.inflate
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_activity_history_list_item.view.date_day
import kotlinx.android.synthetic.main.view_holder_activity_history_list_item.view.date_month
import kotlinx.android.synthetic.main.view_holder_activity_history_list_item.view.divider
import kotlinx.android.synthetic.main.view_holder_activity_history_list_item.view.note_card
import kotlinx.android.synthetic.main.view_holder_activity_history_list_item.view.note_text

abstract class ActivityHistoryListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Order matters: the divider decision for a row compares it with the entry right after it.
     */
    var items: List<ActivityHistoryListItem> = emptyList()
    /**
     * The row whose date is drawn in the branding primary colour; -1 matches no bound position, so
     * no row is highlighted.
     */
    var selectedPosition = -1

    init {
        // Stable ids come from getItemId, so each entry's id needs to be unique within items.
        setHasStableIds(true)
    }

    fun createViewHolder(parent: ViewGroup): ActivityHistoryListItemViewHolder {
        val view = parent.inflate(R.layout.view_holder_activity_history_list_item)
        return createViewHolderForView(view)
    }

    abstract fun createViewHolderForView(view: View): ActivityHistoryListItemViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createViewHolder(parent)
    override fun getItemCount() = items.size
    override fun getItemId(position: Int) = items[position].item.id

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ActivityHistoryListItemViewHolder).run {
            val listItem = items[position]

            if (listItem.showDivider == null) {
                if (position < itemCount - 1) {
                    val nextListItem = items[position + 1]
                    // Months compare as year*12 plus the zero-based Calendar.MONTH: Dec 2023 gives
                    // 24287 and Jan 2024 gives 24288, so they differ and this row gets a divider.
                    listItem.showDivider = listItem.item.date.toCalendar().let { it.get(java.util.Calendar.YEAR) * 12 + it.get(java.util.Calendar.MONTH) } !=
                        nextListItem.item.date.toCalendar().let { it.get(java.util.Calendar.YEAR) * 12 + it.get(java.util.Calendar.MONTH) }
                } else {
                    listItem.showDivider = false
                }
            }

            itemView.setOnClickListener {
                // adapterPosition is read when the click happens, not captured at bind, so the
                // event carries the row's position even after the list shifts.
                activityHistoryBus.publishListItemClicked(ListItemClicked(adapterPosition))
            }
            itemView.date_month.apply {
                if (selectedPosition == adapterPosition) {
                    setTextColor(primaryColor.color)
                } else {
                    setTextColor(ContextCompat.getColor(itemView.context, R.color.fg_text_tertiary))
                }
            }
            itemView.date_day.apply {
                if (selectedPosition == adapterPosition) {
                    setTextColor(primaryColor.color)
                } else {
                    setTextColor(ContextCompat.getColor(itemView.context, R.color.fg_text_primary))
                }
            }

            listItem.showDivider?.let {
                if (it) {
                    itemView.findViewById<TextView>(R.id.label).text = listItem.dividerLabel
                    itemView.divider.visible()
                } else {
                    itemView.divider.gone()
                }
            } ?: itemView.divider.gone()

            val item = listItem.item

            itemView.date_day.text = item.dayLabel.value
            itemView.date_month.text = item.monthLabel.value

            bindTypeData(item.typeData)

            val note = item.note
            if (note.isNullOrEmpty()) {
                itemView.note_card.gone()
            } else {
                itemView.note_card.visible()
                itemView.note_text.text = note
            }
        }
    }

    companion object {
        // Empty
    }
}
