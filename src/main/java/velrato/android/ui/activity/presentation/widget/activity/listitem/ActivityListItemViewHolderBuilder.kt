package velrato.android.ui.activity.presentation.widget.activity.listitem

import android.view.View

/**
 * Builder for ActivityListItemViewHolder class.
 */
open class ActivityListItemViewHolderBuilder<Item : ActivityListItem> {
    /**
     * setCheckBoxChangedListener also turns this on, so registering a checkbox listener shows the
     * checkbox.
     */
    var checkBoxEnabled: Boolean = false
    var elevationEnabled: Boolean = false

    /**
     * The `swipeEnabled` flag isn't used by the build method.
     * It can be set using the setter, and it can be get using the getter.
     */
    var isSwipeEnabled: Boolean = false

    /**
     * These values are read once when a holder is built. Changing them afterwards only affects
     * holders built later.
     */
    var itemClickedListener: OnItemClickedListener<Item>? = null
    var checkBoxChangedListener: OnCheckBoxChangedListener<Item>? = null

    open fun build(itemView: View): IActivityListItemViewHolder {
        // The holder copies the settings out of this builder at construction, so one builder can
        // be reused for many rows.
        return ActivityListItemViewHolder(itemView, this as ActivityListItemViewHolderBuilder<ActivityListItem>)
    }

    /**
     * Interface definition for a callback to be invoked when
     * an ActivityListItem has been clicked.
     */
    interface OnItemClickedListener<Item : ActivityListItem> {
        /**
         * Called when an ActivityListItem has been clicked.
         */
        fun onItemClicked(activityListItem: Item)
    }

    /**
     * Interface definition for a callback to be invoked when
     * an checkbox bound to an ActivityListItem has been clicked.
     */
    interface OnCheckBoxChangedListener<Item : ActivityListItem> {
        /**
         * Called when an checkbox bound to an ActivityListItem has been
         * clicked.
         */
        fun onCheckBoxChanged(activityListItem: Item, isChecked: Boolean)
    }

    /**
     * Register a callback to be invoked when an item has been tapped.
     *
     * @param listener The callback that will run
     */
    fun setItemClickedListener(listener: OnItemClickedListener<Item>): ActivityListItemViewHolderBuilder<Item> {
        // Returns this so calls can be chained.
        itemClickedListener = listener
        return this
    }

    fun setCheckBoxChangedListener(listener: OnCheckBoxChangedListener<Item>): ActivityListItemViewHolderBuilder<Item> {
        // A checkbox listener is only useful when the checkbox is shown, so registering one
        // enables it.
        checkBoxEnabled = true
        checkBoxChangedListener = listener
        return this
    }

    interface IActivityListItemViewHolder {
        fun bind(item: ActivityListItem)

        /** Re-syncs the shown state from the bound item; holders without such state do nothing. */
        fun refresh() {}
    }
}
