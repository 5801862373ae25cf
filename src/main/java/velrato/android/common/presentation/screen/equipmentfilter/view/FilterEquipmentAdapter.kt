/*
 * Shows equipment filter options as a RecyclerView list whose rows display a name, an image and a
 * border reflecting selection. onCreateViewHolder inflates a row and builds a ViewHolder, which
 * injects its helpers as it is constructed; onBindViewHolder then fills and restyles the row from
 * items. The adapter keeps no selection state: it reads isSelected on every bind, and clicks go to
 * the Listener passed to the constructor.
 */
package velrato.android.common.presentation.screen.equipmentfilter.view

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.inflate
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.image.SquareImageView
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class FilterEquipmentAdapter(val listener: Listener) : RecyclerView.Adapter<FilterEquipmentAdapter.ViewHolder>() {

    /**
     * Plain property: assigning a new list does not notify the adapter by itself.
     */
    var items: List<FilterEquipmentItem> = mutableListOf()

    /**
     * IDs come from the key's String hash widened to Long, so equal keys or colliding hashes share
     * an ID.
     */
    override fun getItemId(position: Int): Long {
        return items[position].key.hashCode().toLong()
    }

    init {
        // Set during construction, before any observer is registered, since RecyclerView rejects
        // this call once observers exist.
        setHasStableIds(true)
    }

    class ViewHolder(view: View, val listener: Listener) : RecyclerView.ViewHolder(view) {

        @Inject lateinit var primaryColor: PrimaryColor
        @Inject lateinit var imageLoader: ImageLoader
        @Inject lateinit var dimensionConverter: DimensionConverter
        lateinit var item: FilterEquipmentItem

        init {
            // Injection runs in the constructor, so the @Inject fields are set before
            // onBindViewHolder reads them.
            CommonInjector.getViewComponent(view).injectFilterEquipmentViewHolder(this)
        }

        fun applyStroke(color: Int, strokeWithInDp: Float) {
            val shape = GradientDrawable()
            // A new rounded drawable is built per call; zero dash width and gap give a solid
            // stroke, converted from dp.
            val strokeSize = dimensionConverter.dpToPx(strokeWithInDp)
            shape.setStroke(strokeSize, color, 0f, 0f)
            shape.cornerRadius = itemView.resources.getDimension(R.dimen.items_corner_radius)
            itemView.findViewById<View>(R.id.stroke_view).background = shape
        }
    }

    interface Listener {
        fun onItemClick(item: FilterEquipmentItem)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val vh = viewHolder
        val item = items[position]
        val view = vh.itemView
        vh.item = item

        view.findViewById<TextView>(R.id.equipment_name).text = item.name

        // Both image views are toggled in every branch because recycled rows keep the visibility
        // left by their previous item.
        when (item.key) {
            "without_equipment" -> {
                // show the placeholder image instead of the thumbnail
                view.findViewById<SquareImageView>(R.id.no_content_image).visible()
                view.findViewById<SquareImageView>(R.id.equipment_thumbnail).gone()
            }
            else -> {
                // show the thumbnail instead of the placeholder image
                view.findViewById<SquareImageView>(R.id.no_content_image).gone()
                view.findViewById<SquareImageView>(R.id.equipment_thumbnail).visible()
                // Keys containing unknown_key_ use the local kettlebell drawable with no remote
                // load.
                if (item.key.contains("unknown_key_")) {
                    view.findViewById<SquareImageView>(R.id.equipment_thumbnail).setImageResource(R.drawable.ic_kettlebell)
                } else {
                    // Path comes from the key, e.g. key dumbbell gives
                    // images/equipment/dumbbell.jpg.
                    val thumbUrl = "images/equipment/" + item.key + ".jpg"
                    val builder = vh.imageLoader.loadThumb(thumbUrl, ImageQualityPath.ACTIVITY_EQUIPMENT_600_600)
                    builder.error(R.drawable.ic_kettlebell)
                    builder.centerCrop()
                    builder.into(view.findViewById<SquareImageView>(R.id.equipment_thumbnail))
                }
            }
        }
        // Selected rows get a 2dp brand-color stroke and text; others a 1dp grey stroke. Both
        // branches set every attribute so recycled rows lose old styling.
        if(item.isSelected) {
            val brandColor = vh.primaryColor.color
            vh.applyStroke(brandColor, 2f)
            view.findViewById<TextView>(R.id.equipment_name).setTextColor(brandColor)
            view.findViewById<TextView>(R.id.equipment_name).typeface = ResourcesCompat.getFont(view.context, R.font.sofia_pro_black)
        }
        else {
            val strokeColor = ContextCompat.getColor(view.context, R.color.secondary_grey)
            vh.applyStroke(strokeColor, 1f)
            val textColor = ContextCompat.getColor(view.context, R.color.fg_text_primary)
            view.findViewById<TextView>(R.id.equipment_name).setTextColor(textColor)
            view.findViewById<TextView>(R.id.equipment_name).typeface = ResourcesCompat.getFont(view.context, R.font.sofia_pro_regular)
        }
        // vh.item is read at click time, so the click reports the item most recently bound to this
        // holder.
        view.setOnClickListener {
            vh.listener.onItemClick(vh.item)
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewTypeId: Int): ViewHolder {
        val view = parent.inflate(R.layout.view_holder_equipment_list_item)
        return FilterEquipmentAdapter.ViewHolder(view, listener)
    }
}
