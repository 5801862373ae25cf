/*
 * Binds one VideoWorkoutListItem into an item view. The holder injects its image loader from the
 * view's component when it is created, and bind runs again on the same holder whenever its row is
 * recycled.
 */
package velrato.android.features.vod.presentation.screen.overview.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.Helpers
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.features.vod.injection.component.VideoWorkoutViewComponent
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/** One video of a list: its thumb, name, subtitle and a pro label for pro-only videos. */
class VideoWorkoutViewHolder(itemView: View, private val listener: Listener) : RecyclerView.ViewHolder(itemView) {

    interface Listener {
        fun onItemClicked(itemWorkout: VideoWorkoutListItem)
    }

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * The view's component must be a VideoWorkoutViewComponent, or the cast throws. This must run
     * before bind uses imageLoader.
     */
    init {
        (CommonInjector.getViewComponent(itemView) as VideoWorkoutViewComponent).inject(this)
    }

    fun bind(item: VideoWorkoutListItem) {
        // Each bind looks the views up again and needs thumb, name, subtitle and pro_label in both
        // item layouts, or it throws.
        imageLoader.loadUrl(item.thumbUrl).centerCrop().into(itemView.findViewById<ImageView>(R.id.thumb)!!)
        itemView.findViewById<TextView>(R.id.name)!!.text = item.name
        itemView.findViewById<TextView>(R.id.subtitle)!!.text = item.subtitle
        val proLabel = itemView.findViewById<View>(R.id.pro_label)!!
        // Both branches set the visibility, so a recycled row never keeps the label of its
        // previous item.
        if (item.isProOnly) Helpers.visible(proLabel) else Helpers.gone(proLabel)
        itemView.setOnClickListener { listener.onItemClicked(item) }
    }
}
