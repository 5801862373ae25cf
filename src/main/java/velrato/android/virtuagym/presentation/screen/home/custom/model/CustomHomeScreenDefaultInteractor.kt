/*
 * Holds what the default home screen needs for clubs without a home screen of their own.
 * CustomHomeScreenDefaultItemsGenerator reads the injected club features, user details and context
 * to pick and build tiles, and it does this only after the banner Single emits.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import android.content.Context
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.model.club.ClubFeatures
import rx.Single
import velrato.android.common.presentation.adapter.ListItem
import javax.inject.Inject

class CustomHomeScreenDefaultInteractor @Inject constructor() {

    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var context: Context
    /**
     * An empty banner list still gives the header and tiles, but a failing banner Single fails the
     * default list.
     */
    @Inject lateinit var clubBannerWidgetRetrieveInteractor: ClubBannerWidgetRetrieveInteractor

    /**
     * The label is read from the string resource at once, and the tile gets no icon URL, only the
     * local drawable.
     */
    fun createTileItem(
        labelStringResId: Int,
        iconResId: Int,
        deeplink: String
    ) = CustomHomeScreenTileItem(
        label = context.getString(labelStringResId),
        deeplink = deeplink,
        localIconResId = iconResId
    )

    /**
     * The default tiles for clubs without a home screen of their own, with the club's banners.
     */
    fun generateDefaultChsItems(): Single<List<ListItem>> =
        clubBannerWidgetRetrieveInteractor.getBanners().map(CustomHomeScreenDefaultItemsGenerator(this))
}
