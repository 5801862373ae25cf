/*
 * Shows each equipment item as a row with a thumbnail and a label. List updates are diffed by each
 * item's key, every row uses the same layout, and on bind the image is either a local kettlebell
 * drawable or a remote thumbnail built from the key, with the same drawable as the error fallback.
 * The image loader is field-injected, so it has to be set before the first row is bound.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.diffCallback
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_activity_detail_equipment_item.view.*
import javax.inject.Inject

/**
 * Items are matched across list updates by their key alone, so two items with the same key count
 * as the same row.
 */
class ActivityDetailEquipmentAdapter @Inject constructor() :
    ListAdapter<ActivityDetailEquipmentItem, RecyclerView.ViewHolder>(
        diffCallback({ item: ActivityDetailEquipmentItem -> item.key })
    ) {

    @Inject
    lateinit var imageLoader: ImageLoader

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_activity_detail_equipment_item)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        val equipmentItem = getItem(position)

        // Items without a known equipment key get a placeholder icon instead of a remote image
        if (equipmentItem.key.contains("unknown_key_")) {
            holder.itemView.image.setImageResource(R.drawable.ic_kettlebell)
        } else {
            // For a key such as "rower" the requested path is images/equipment/rower.jpg at the
            // 600x600 quality, center-cropped, with the kettlebell drawable shown if loading
            // fails.
            imageLoader.loadThumb(
                "images/equipment/${equipmentItem.key}.jpg",
                ImageQualityPath.ACTIVITY_EQUIPMENT_600_600
            )
                .error(R.drawable.ic_kettlebell)
                .centerCrop()
                .into(holder.itemView.image)
        }

        holder.itemView.label.text = equipmentItem.label
    }

    // Keeps no view references of its own; binding reads the image and label through synthetic
    // accessors on itemView.
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
