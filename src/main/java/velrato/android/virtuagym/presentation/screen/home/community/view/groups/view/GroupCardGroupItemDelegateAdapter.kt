/*
 * Builds and binds square group tiles that show a group's image, or a placeholder, and its title;
 * tapping a tile opens that group's detail screen. onCreateViewHolder sizes each tile from the
 * parent's width. The holder's constructor injects the image loader and navigator, so both are
 * ready before bind runs. bind stores the item in a field that the click listener reads at tap
 * time, so a recycled holder navigates to the group it was last bound to.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.groups.view

import android.view.View
import android.view.ViewGroup
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppHelpers
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.model.GroupCardGroupItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_group_card_item.view.*
import javax.inject.Inject

class GroupCardGroupItemDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Inflates the layout into the parent without attaching it
        val view = parent.inflate(R.layout.view_holder_group_card_item, false)

        // Square item sized to a fraction of the parent's width
        val width = (parent.measuredWidth * 0.425f).toInt()

        // A parent measured at 1000 px gives 425 × 425 px tiles; the value comes from the parent's
        // latest measure pass.
        view.layoutParams.width = width
        view.layoutParams.height = width

        return GroupCardGroupItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as GroupCardGroupItemViewHolder).bind(item as GroupCardGroupItem)
    }

    inner class GroupCardGroupItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @Inject
        lateinit var imageLoader: ImageLoader
        @Inject
        lateinit var navigator: Navigator

        /**
         * Set only by bind; reading it before the first bind throws
         * UninitializedPropertyAccessException.
         */
        lateinit var item: GroupCardGroupItem

        init {
            Injector.getViewComponent(itemView).injectGroupCardGroupItemViewHolder(this)
        }

        fun bind(item: GroupCardGroupItem) {
            this.item = item

            // The lambda reads this.item when tapped rather than the bind parameter, so it follows
            // whatever item the holder holds at that moment.
            itemView.setOnClickListener { navigator.openGroupDetail(this.item.groupId) }

            val imageUrl = this.item.imageUrl
            // TextUtils.isEmpty is true for both null and "", so either value falls back to the
            // placeholder.
            if (!TextUtils.isEmpty(imageUrl)) {
                // The placeholder shows while the 485 × 485 thumbnail loads.
                val imageBuilder = AppHelpers.loadThumbWithPlaceholder(imageLoader, imageUrl, ImageQualityPath.GROUP_CARD_485_485, R.drawable.placeholder_group)

                imageBuilder.into(itemView.image)
            } else {
                // Setting the drawable directly also replaces any image a recycled holder kept
                // from an earlier bind.
                val drawable = ContextCompat.getDrawable(itemView.context, R.drawable.placeholder_group)
                itemView.image.setImageDrawable(drawable)
            }

            itemView.title.text = this.item.title
        }
    }
}
