package velrato.android.virtuagym.presentation.screen.profile.view.header.view

import android.graphics.Bitmap
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.profile.UserProfileBus
import velrato.android.virtuagym.presentation.screen.profile.view.header.model.UserProfileHeaderItem
import velrato.android.virtuagym.pro.nextlevelme.R

class UserProfileHeaderItemDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return UserProfileHeaderItemViewHolder(parent.inflate(R.layout.view_holder_user_profile_header))
    }

    /**
     * Assumes the holder comes from onCreateViewHolder and the item is a UserProfileHeaderItem.
     * Anything else throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as UserProfileHeaderItemViewHolder).itemView.apply {
            (findViewById<UserProfileHeaderView>(R.id.user_profile_header)).let {
                // Set before bindItem so that presenter calls made while binding reach this header
                // view.
                it.presenter.view = it
                it.presenter.bindItem(item as UserProfileHeaderItem)
                it.presenter.subscriptions.add(it.presenter.userProfileBus.subscribe(UserProfileBus.sNewProfileImagePickedObservable) { bitmap ->
                    it.setImage(bitmap as Bitmap)
                })
                // The edit button appears only when the profile's user id matches the signed-in
                // user's id.
                if (it.presenter.item.userProfile.id == it.presenter.userDetails.userId) {
                    it.presenter.view.showEditButton()
                } else {
                    it.presenter.view.hideEditButton()
                }
            }
        }
    }
}
