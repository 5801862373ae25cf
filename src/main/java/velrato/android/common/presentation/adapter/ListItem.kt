package velrato.android.common.presentation.adapter

/** An item of a [MultiViewTypeAdapter] list: its view type picks the delegate adapter, its id is the stable id. */
interface ListItem {
    fun getViewType(): Int
    fun getItemId(): Long
}
