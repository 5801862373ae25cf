package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

import android.view.View
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryBus

class BindClickListener(private val holder: ActivityHistoryGraphItemViewHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Reading the injected bus fails early when injection has not happened
        holder.activityHistoryBus
        // Publishes on the shared static subject, so every subscriber gets the click with the
        // holder's adapter position at click time.
        ActivityHistoryBus.graphItemClickedSubject.onNext(holder.GraphItemClicked(holder.adapterPosition))
    }
}
