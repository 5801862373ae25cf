package velrato.android.virtuagym.presentation.screen.profile.view.header.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.data.injection.Injector

class UserProfileHeaderItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Runs once when the holder is created, not on each bind.
     */
    init {
        Injector.getViewComponent(itemView).injectUserProfileHeaderItemViewHolder(this)
    }
}
