/*
 * RecyclerView list adapter for video items. The Size passed in picks the item layout for every
 * row, and DIFF lets submitList update only the rows that changed.
 */
package velrato.android.features.vod.presentation.screen.overview.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.virtuagym.pro.nextlevelme.R

/** The videos of a list, full width (DEFAULT) or as small tiles of a horizontal collection (SMALL). */
class VideoWorkoutAdapter(
    private val size: Size,
    private val listener: VideoWorkoutViewHolder.Listener
) : ListAdapter<VideoWorkoutListItem, VideoWorkoutViewHolder>(DIFF) {

    enum class Size(val layoutResId: Int) {
        DEFAULT(R.layout.item_video_workout),
        SMALL(R.layout.item_video_workout_small)
    }

    /**
     * Inflates without attaching, as RecyclerView requires, and gives every holder the same
     * listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VideoWorkoutViewHolder(LayoutInflater.from(parent.context).inflate(size.layoutResId, parent, false), listener)

    override fun onBindViewHolder(holder: VideoWorkoutViewHolder, position: Int) = holder.bind(getItem(position))

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<VideoWorkoutListItem>() {
            // Two items are the same row when videoId and contentType both match, so equal IDs of
            // different content types stay separate rows.
            override fun areItemsTheSame(oldItem: VideoWorkoutListItem, newItem: VideoWorkoutListItem) =
                oldItem.videoId == newItem.videoId && oldItem.contentType == newItem.contentType

            // Only name, subtitle and thumbUrl decide whether a row is rebound. Fields outside
            // these three are not compared.
            override fun areContentsTheSame(oldItem: VideoWorkoutListItem, newItem: VideoWorkoutListItem) =
                oldItem.name == newItem.name && oldItem.subtitle == newItem.subtitle && oldItem.thumbUrl == newItem.thumbUrl
        }
    }
}
