package velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog

import velrato.android.common.domain.url.PlatformUrl
import velrato.android.virtuagym.data.injection.Injector

import javax.inject.Inject

/**
 * A club service the club finder can filter on. Its icon is served from the static host.
 */
class PrideRelSearchServiceItem(val key: String, var isChecked: Boolean) {

    @Inject
    lateinit var platformUrl: PlatformUrl

    init {
        Injector.getApplicationComponent().injectPrideRelSearchServiceItem(this)
    }

    val iconUrl: String
        get() = platformUrl.staticHostname + "/images/club_services/" + key + ".png"
}
