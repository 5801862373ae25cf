/*
 * List row carrying the profile whose statistics are shown, with the stats view type.
 */
package velrato.android.virtuagym.presentation.screen.profile.view.stats.model

import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.profile.view.UserProfileAdapter

class UserProfileStatsItem(val userProfile: UserProfile) : ListItem {

    /**
     * One below the header row's Long.MAX_VALUE, so the two fixed IDs differ.
     */
    override fun getItemId(): Long = Long.MAX_VALUE - 1

    override fun getViewType(): Int = UserProfileAdapter.ITEM_TYPE_STATS
}
