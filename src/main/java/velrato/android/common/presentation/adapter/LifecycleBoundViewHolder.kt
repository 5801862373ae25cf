package velrato.android.common.presentation.adapter

/** A view holder told when the list recycles it, to release what it bound. */
interface LifecycleBoundViewHolder {
    fun onRecycled()
}
