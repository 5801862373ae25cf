/*
 * Builds the list for a club that has a home screen of its own. It waits for both the visible
 * tiles and the banners, then hands the two lists to CustomHomeScreenClubItemsCombiner. Single.zip
 * fails the whole list if either source fails.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import velrato.android.common.domain.branding.PrimaryColor
import rx.Single
import velrato.android.common.presentation.adapter.ListItem
import javax.inject.Inject

class CustomHomeScreenClubInteractor @Inject constructor() {

    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var tileRepository: CustomHomeScreenTileRepository
    @Inject lateinit var clubBannerWidgetRetrieveInteractor: ClubBannerWidgetRetrieveInteractor

    /**
     * The header, the club's tiles and its banners, in that order.
     */
    fun getCHSItems(): Single<List<ListItem>> =
        Single.zip(tileRepository.findVisible(), clubBannerWidgetRetrieveInteractor.getBanners(), CustomHomeScreenClubItemsCombiner(this))

    companion object
}
