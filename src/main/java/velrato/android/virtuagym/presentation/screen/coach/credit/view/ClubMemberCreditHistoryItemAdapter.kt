/*
 * Binds credit history items to rows, one row per entry, showing the amount of the change and its
 * note.
 */
package velrato.android.virtuagym.presentation.screen.coach.credit.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.coaching.domain.model.credit.ClubMemberCreditHistoryItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_credit_history_item.view.*

/**
 * The changes of a client's credits, one row each.
 */
class ClubMemberCreditHistoryItemAdapter : RecyclerView.Adapter<ClubMemberCreditHistoryItemAdapter.ViewHolder>() {

    // Assigning a new list doesn't redraw the rows by itself; RecyclerView rebinds only after a
    // notify call.
    var items: List<ClubMemberCreditHistoryItem> = listOf()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.view_holder_credit_history_item))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.history_amount.text = item.change.toString()
        holder.itemView.history_note.text = item.note
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
