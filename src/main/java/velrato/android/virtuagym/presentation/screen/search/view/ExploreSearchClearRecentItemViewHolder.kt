/*
 * Row holder for the clear-recent button: a tap anywhere on the row calls the listener, and there
 * is no data to bind.
 */
package velrato.android.virtuagym.presentation.screen.search.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ExploreSearchClearRecentItemViewHolder(itemView: View, listener: Listener) : RecyclerView.ViewHolder(itemView) {

    interface Listener {
        fun onClearRecentClicked()
    }

    init {
        itemView.setOnClickListener { listener.onClearRecentClicked() }
    }
}
