package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryBus
import javax.inject.Inject

class ActivityHistoryGraphItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var activityHistoryBus: ActivityHistoryBus

    /**
     * Injection runs in the constructor, so both fields are set before any binding or click
     * reaches this holder.
     */
    init {
        InjectorActivityUI.viewComponent(view).injectActivityHistoryGraphItemViewHolder(this)
    }

    /**
     * As an inner class, each event keeps a reference to its holder along with the position.
     */
    inner class GraphItemClicked(val position: Int)
}
