package velrato.android.virtuagym.presentation.screen.home.custom.model

import velrato.android.common.domain.branding.PrimaryColor
import javax.inject.Inject

/**
 * Groups the injected dependencies for the club home screen; it holds no logic of its own.
 */
class CustomHomeScreenClubInteractor @Inject constructor() {

    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var tileRepository: CustomHomeScreenTileRepository
    @Inject lateinit var clubBannerWidgetRetrieveInteractor: ClubBannerWidgetRetrieveInteractor

    companion object
}
