/*
 * Binds connection rows and routes their controls to the Listener. The switch reports its new
 * checked state, the action button calls onItemInfoClicked, the settings button calls
 * onItemSelected, and a tap on the row calls onItemClicked. Every bind sets each view in both
 * branches, because a recycled holder keeps the state of the row it showed before. The owner
 * replaces items and refreshes the adapter itself.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view

import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.inflate
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_connection_item.view.*
import rx.subscriptions.CompositeSubscription
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import javax.inject.Inject

/**
 * One row per connection: its switch connects or disconnects, its buttons open info and settings.
 */
class ConnectionOverviewAdapter(private val listener: Listener) : RecyclerView.Adapter<ConnectionOverviewAdapter.ViewHolder>() {

    interface Listener {
        fun onItemClicked(item: ConnectionListItem)
        fun onItemSelected(item: ConnectionListItem)
        fun onItemInfoClicked(item: ConnectionListItem)
        fun onItemChecked(item: ConnectionListItem, isChecked: Boolean)
        fun onTipDismissed(item: ConnectionListItem)
    }

    var items: List<ConnectionListItem> = listOf()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.view_holder_connection_item))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        with(holder.itemView) {
            icon.setImageResource(item.getIconResId())
            title.setText(item.getTitleResId())
            subtitle.setText(item.getSubtitleResId())
            val timestamp = item.getTimestamp()
            // Both conditions are needed, because an item may offer a last-sync line yet have no
            // timestamp; in that case the line is hidden.
            if (item.hasLastSyncItem() && timestamp != null) {
                // Relative to now; a sync five minutes ago reads as "5 minutes ago".
                last_sync.text = DateUtils.getRelativeTimeSpanString(timestamp.getMillis())
                last_sync.visible()
            } else {
                last_sync.gone()
            }
            // Removing the old listener first stops the isChecked assignment below from firing
            // onItemChecked for a recycled row's previous item.
            connect_switch.setOnCheckedChangeListener(null)
            connect_switch.isChecked = item.isEnabled()
            connect_switch.setOnCheckedChangeListener { _, isChecked -> listener.onItemChecked(item, isChecked) }
            action_button.setText(item.getActionResId())
            action_button.setOnClickListener { listener.onItemInfoClicked(item) }
            // Settings show only for an enabled item with a real title id (not 0) that is not a
            // coaching app item.
            if (item.isEnabled() && item.getSettingsTitleResId() != 0 && item.isNotCoachingAppItem()) {
                settings_button.setText(item.getSettingsTitleResId())
                settings_button.visible()
                settings_button.setOnClickListener { listener.onItemSelected(item) }
            } else {
                settings_button.gone()
            }
            // Non-connectable rows still take the tap but report nothing.
            setOnClickListener { if (item.isConnectable()) listener.onItemClicked(item) }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val subscriptions = CompositeSubscription()

        @Inject lateinit var userDetails: UserDetails
        @Inject lateinit var accentColor: AccentColor
    }
}
