/*
 * Inflates the stats row layout into a plain view holder. On bind, it writes the profile's four
 * stat values as text into the four stat views.
 */
package velrato.android.virtuagym.presentation.screen.profile.view.stats.view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.profile.view.stats.model.UserProfileStatsItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_user_profile_stats.view.*

/**
 * The four profile statistics in a row.
 */
class UserProfileStatsItemDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The holder adds no fields; binding finds the views through the inflated itemView.
        return object : RecyclerView.ViewHolder(parent.inflate(R.layout.view_holder_user_profile_stats)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // The adapter routes only stats rows to this delegate, so the cast holds for the items it
        // sends.
        val userProfile = (item as UserProfileStatsItem).userProfile
        with(holder.itemView) {
            // Each value is turned into text with toString, with no further formatting.
            stat1.text = userProfile.stat1.toString()
            stat2.text = userProfile.stat2.toString()
            stat3.text = userProfile.stat3.toString()
            stat4.text = userProfile.stat4.toString()
        }
    }
}
