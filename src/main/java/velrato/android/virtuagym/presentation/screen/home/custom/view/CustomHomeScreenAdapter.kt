/*
 * Routes each list item to a delegate chosen by its view type.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter

/**
 * The custom home screen: a header, the tiles and the banner pager.
 */
class CustomHomeScreenAdapter(listener: CustomHomeScreenItemTileDelegateAdapter.Listener) : MultiViewTypeAdapter() {

    /**
     * Keys are the items' view types: Int.MAX_VALUE for the header, one less for tiles, and
     * 2147483645, as returned by CustomHomeScreenBannerItem, for the banner pager; any other type
     * has no delegate here.
     */
    private val delegateAdapters = SparseArray<ViewTypeDelegateAdapter>().apply {
        put(Int.MAX_VALUE, CustomHomeScreenItemHeaderDelegateAdapter())
        put(2147483646, CustomHomeScreenItemTileDelegateAdapter(listener))
        put(2147483645, CustomHomeScreenItemBannerDelegateAdapter())
    }

    override fun getDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> = delegateAdapters
}
