/*
 * Shows one user row: the name, a profile thumbnail, and a click that publishes the item on the
 * user list bus.
 */
package velrato.android.virtuagym.presentation.screen.userlist.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.userlist.UserListBus
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import kotlinx.android.synthetic.main.view_holder_user_list_item.view.*
import javax.inject.Inject

class UserListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var userListBus: UserListBus

    init {
        // Injection runs in the constructor, so imageLoader and userListBus are set before any
        // bind.
        Injector.getViewComponent(itemView).injectUserListItemViewHolder(this)
    }

    fun bind(item: UserListItem) {
        itemView.name.text = item.fullName
        imageLoader.loadThumb(item.imageUrl, ImageQualityPath.PROFILE_PICTURE_THUMB_220_220)
                .into(itemView.image)
        // The listener is replaced on every bind, so a recycled holder publishes the item it
        // currently shows.
        itemView.setOnClickListener { userListBus.publishItemClicked(item) }
    }
}
