/*
 * Binds one group row: the name, a thumbnail with a fallback image and the joined marker hidden. A
 * click emits the group on the shared groupClicked subject for the overview screen.
 */
package velrato.android.virtuagym.presentation.screen.group.overview.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.model.group.Group
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.group.overview.GroupOverviewBus
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_search_group_item.view.*
import javax.inject.Inject

class GroupOverviewItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var groupOverviewBus: GroupOverviewBus

    init {
        // Each holder injects itself from its item view's component, so the image loader is ready
        // before the first bind.
        Injector.getViewComponent(itemView).injectGroupOverviewItemViewHolder(this)
    }

    fun bind(group: Group) {
        itemView.title.text = group.name
        imageLoader.loadThumb(group.imageUrl, ImageQualityPath.SEARCH_GROUPS_ITEM_120_120)
                .error(R.drawable.placeholder_group_small)
                .into(itemView.image)
        itemView.joined_view.visibility = View.GONE
        // Set on every bind, so a recycled row reports the group it currently shows.
        itemView.setOnClickListener { GroupOverviewBus.groupClicked.onNext(group) }
    }
}
