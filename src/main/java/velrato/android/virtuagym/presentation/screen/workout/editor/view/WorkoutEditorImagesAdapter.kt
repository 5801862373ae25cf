/*
 * Binds workout editor image items into cells whose width is a fixed fraction of the parent, as a
 * ListAdapter that diffs items with EventDiffWorkoutImageCallback. Each holder has its ImageLoader
 * and AccentColor injected when it is created. onBindViewHolder then stores the item, tints and
 * shows or hides the selection border, and either loads a remote thumbnail or sets a local bitmap.
 * It also swaps between the image and an add button, and clicks are passed out through
 * ClickListener.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.invisible
import com.squareup.picasso.Callback
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_workout_editor_image_item_layout.view.*
import javax.inject.Inject

class WorkoutEditorImagesAdapter(
    val clickListener: ClickListener
) : ListAdapter<WorkoutEditorImageItem, RecyclerView.ViewHolder>(EventDiffWorkoutImageCallback()) {

    /**
     * Fraction of the parent's measured width given to each cell. With 0.4 and a 1080 px parent, a
     * cell is 432 px wide.
     */
    var itemWidthRatio: Float = 0.4f

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns WorkoutImageViewHolder.
        val viewHolder = holder as WorkoutImageViewHolder
        viewHolder.item = getItem(position)
        viewHolder.itemView.selection_border.setBackgroundColor(viewHolder.accentColor.color)
        if (viewHolder.item.isSelected) {
            viewHolder.itemView.selection_border.visible()
        } else {
            viewHolder.itemView.selection_border.invisible()
        }

        if (viewHolder.item.hasImage) {
            viewHolder.itemView.workout_image.visibility = View.VISIBLE
            if (viewHolder.item.hasThumbnailUrl) {
                // The loader view is hidden only when this remote load succeeds.
                val builder = viewHolder.imageLoader
                    .loadThumb(viewHolder.item.thumbnail, ImageQualityPath.IMAGE_1280_720)
                builder.centerCrop()
                val callback = object : Callback {
                    override fun onSuccess() {
                        viewHolder.itemView.loader.visibility = View.GONE
                    }

                    override fun onError() {}
                }
                builder.into(viewHolder.itemView.workout_image, callback)
            } else {
                // Cancels any Picasso load still pending on this recycled ImageView, so it cannot
                // later overwrite the local bitmap. The safe call skips the cancel when picasso is
                // null.
                ImageLoader.picasso?.cancelRequest(viewHolder.itemView.workout_image)
                viewHolder.itemView.workout_image.setImageBitmap(viewHolder.item.localThumbnail)
            }
        }

        // Recycled holders may have had the other state, so both branches set every view they
        // touch.
        if (viewHolder.item.hasImage) {
            viewHolder.itemView.add_button_holder.gone()
        } else {
            viewHolder.itemView.add_button_holder.visible()
            viewHolder.itemView.add_button_holder.setBackgroundColor(
                viewHolder.accentColor.color
            )
            viewHolder.itemView.loader.gone()
            viewHolder.itemView.workout_image.invisible()
        }

        // Listeners are set again on each bind. They read viewHolder.item when clicked, so they
        // report the item bound last.
        viewHolder.itemView.workout_image.setOnClickListener {
            clickListener.onImageClicked(viewHolder.item)
        }
        viewHolder.itemView.add_button.setOnClickListener {
            clickListener.onAddClicked()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val parentView = parent.inflate(R.layout.view_holder_workout_editor_image_item_layout)
        // The width is fixed when the holder is created. A later change to itemWidthRatio affects
        // only holders created after it.
        parentView.layoutParams.width = (parent.measuredWidth * itemWidthRatio).toInt()
        return WorkoutImageViewHolder(parentView)
    }

    inner class WorkoutImageViewHolder(
        val rootView: View
    ) : RecyclerView.ViewHolder(rootView) {

        @Inject
        lateinit var imageLoader: ImageLoader
        @Inject
        lateinit var accentColor: AccentColor
        lateinit var item: WorkoutEditorImageItem

        /**
         * Fills the lateinit imageLoader and accentColor before any bind reads them.
         */
        init {
            Injector.getViewComponent(rootView).injectWorkoutImageViewHolder(this)
        }
    }

    /**
     * onImageClicked receives the bound item; onAddClicked carries no item.
     */
    interface ClickListener {
        fun onImageClicked(item: WorkoutEditorImageItem)
        fun onAddClicked()
    }
}
