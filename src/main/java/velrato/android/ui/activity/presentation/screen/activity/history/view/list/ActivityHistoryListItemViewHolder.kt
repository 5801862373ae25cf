/*
 * Base row holder that injects the branding colour and the event bus during construction and
 * leaves the content card to subclasses through bindTypeData.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItem
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryBus
import javax.inject.Inject

abstract class ActivityHistoryListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @Inject
    lateinit var primaryColor: PrimaryColor
    @Inject
    lateinit var activityHistoryBus: ActivityHistoryBus

    init {
        // This runs in the base init, before subclass init blocks, so both injected fields are set
        // before any subclass setup or bind uses them.
        InjectorActivityUI.viewComponent(itemView).injectActivityHistoryListItemViewHolder(this)
    }

    inner class ListItemClicked(val adapterPosition: Int)
    abstract fun bindTypeData(typeData: ActivityHistoryItem.TypeData)
}
