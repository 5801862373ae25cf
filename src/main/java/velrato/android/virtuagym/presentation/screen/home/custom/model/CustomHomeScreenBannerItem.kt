package velrato.android.virtuagym.presentation.screen.home.custom.model

import velrato.android.common.presentation.adapter.ListItem

/**
 * The pager of club banners below the home screen tiles.
 */
class CustomHomeScreenBannerItem(val items: MutableList<ClubBannerItem>) : ListItem {

    /**
     * This is one below the tiles' 2147483646.
     */
    override fun getViewType() = 2147483645

    override fun getItemId() = 1L
}
