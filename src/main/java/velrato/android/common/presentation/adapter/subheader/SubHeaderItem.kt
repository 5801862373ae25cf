/*
 * Sub-header list entry with view type 1 and an id of Long.MAX_VALUE minus ordinal, so ordinal 2
 * gives MAX_VALUE − 2.
 */
package velrato.android.common.presentation.adapter.subheader

import velrato.android.common.presentation.adapter.ListItem

class SubHeaderItem(
    val ordinal: Int,
    val titleResId: Int
) : ListItem {

    override fun getViewType(): Int {
        return 1
    }

    override fun getItemId(): Long {
        return Long.MAX_VALUE - ordinal
    }
}
