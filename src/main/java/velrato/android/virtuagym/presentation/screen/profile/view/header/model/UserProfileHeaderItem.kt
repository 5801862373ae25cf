/*
 * List row holding the header's profile and whether that user is blocked, with a fixed row ID and
 * the header view type.
 */
package velrato.android.virtuagym.presentation.screen.profile.view.header.model

import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.profile.view.UserProfileAdapter

class UserProfileHeaderItem(val userProfile: UserProfile, val isBlocked: Boolean) : ListItem {

    /**
     * The highest Long value, one above the stats row's ID.
     */
    override fun getItemId(): Long = Long.MAX_VALUE

    override fun getViewType(): Int = UserProfileAdapter.ITEM_TYPE_HEADER
}
