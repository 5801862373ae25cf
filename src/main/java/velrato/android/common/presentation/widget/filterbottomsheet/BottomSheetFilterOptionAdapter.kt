/*
 * Binds filter options into the rows of a bottom sheet list. Each row shows an optional thumbnail,
 * a title, and a checkbox or a radio button, depending on the selection type. The selection type
 * and listener are set on the adapter, copied into each view holder when it is created, and read
 * back from the holder while binding. Tapping a row or its control changes the checked state, and
 * each change is reported to the listener with the item.
 */
package velrato.android.common.presentation.widget.filterbottomsheet

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.expandTouchArea
import velrato.android.common.extensions.diffCallback
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_bottom_sheet_filter_option.view.*
import javax.inject.Inject

/**
 * Rows count as the same item when their uniqueId values match.
 */
class BottomSheetFilterOptionAdapter @Inject constructor() :
    ListAdapter<BottomSheetFilterOptionItem, RecyclerView.ViewHolder>(
        diffCallback({ oldItem: BottomSheetFilterOptionItem, newItem: BottomSheetFilterOptionItem ->
            oldItem.uniqueId == newItem.uniqueId
        }),
    ) {

    @Inject
    lateinit var imageLoader: ImageLoader

    // Both must be set before the list creates its first row, since onCreateViewHolder reads them;
    // holders made earlier keep the values they were built with.
    lateinit var selectionType: SelectionType
    lateinit var listener: ViewHolder.Listener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = parent
            .inflate(R.layout.view_holder_bottom_sheet_filter_option)
        return ViewHolder(view, this.imageLoader, this.selectionType, this.listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val item = getItem(position)

        // In single mode a row tap only ever checks the radio button; in multiple mode it flips
        // the checkbox. Either change goes through the checked listener set further down.
        viewHolder.itemView.root.setOnClickDebouncedListener {
            if (viewHolder.selectionType == SelectionType.SINGLE) {
                viewHolder.itemView.radio_button.setChecked(true)
            } else {
                viewHolder.itemView.checkbox.setChecked(
                    !viewHolder.itemView.checkbox.isChecked,
                )
            }
        }

        // Recycled rows can keep an earlier visibility, so the image is shown or hidden on every
        // bind.
        if (item.imageUrl != null) {
            viewHolder.itemView.image.visible()

            val imageLoaderRequestBuilder = viewHolder
                .imageLoader
                .loadThumb(item.imageUrl, ImageQualityPath.COACH_HOME_THUMB_220_220)

            item.errorResId?.let {
                imageLoaderRequestBuilder.error(it)
            }

            imageLoaderRequestBuilder.centerCrop()
            imageLoaderRequestBuilder.into(viewHolder.itemView.image)
        } else {
            viewHolder.itemView.image.gone()
        }

        viewHolder.itemView.title.setText(item.title)

        when (viewHolder.selectionType) {
            SelectionType.MULTIPLE -> {
                viewHolder.itemView.radio_button.gone()
                viewHolder.itemView.checkbox.visible()
                viewHolder.itemView.checkbox.expandTouchArea()

                // Cleared first so that restoring this item's state on a recycled checkbox does
                // not fire the listener of the row's previous item.
                viewHolder.itemView.checkbox.setOnCheckedChangeListener(null)
                viewHolder.itemView.checkbox.setChecked(item.isSelected)
                viewHolder.itemView.checkbox.setOnCheckedChangeListener { _, isChecked ->
                    viewHolder.listener.onOptionSelected(item, isChecked)
                }
            }
            SelectionType.SINGLE -> {
                viewHolder.itemView.checkbox.gone()
                viewHolder.itemView.radio_button.visible()
                viewHolder.itemView.radio_button.expandTouchArea()

                // Same order as the checkbox case: clear the listener, restore the state, then
                // listen.
                viewHolder.itemView.radio_button.setOnCheckedChangeListener(null)
                viewHolder.itemView.radio_button.setChecked(item.isSelected)
                viewHolder.itemView.radio_button.setOnCheckedChangeListener { _, isChecked ->
                    viewHolder.listener.onOptionSelected(item, isChecked)
                }
            }
        }
    }

    enum class SelectionType { SINGLE, MULTIPLE }

    class ViewHolder(
        view: View,
        val imageLoader: ImageLoader,
        val selectionType: SelectionType,
        val listener: Listener,
    ) : RecyclerView.ViewHolder(view) {

        interface Listener {
            fun onOptionSelected(item: BottomSheetFilterOptionItem, isSelected: Boolean)
        }
    }
}
