/*
 * Groups the email and OAuth access requesters with a fitness preloader for injection. The suspend
 * preload method runs the preloader only when the preloader reports that a preload is needed.
 */
package velrato.android.virtuagym.presentation.screen.access.model

import velrato.android.common.domain.access.email.EmailAccessRequester
import velrato.android.common.domain.access.vg_oauth.VgOauthAccessRequester
import velrato.android.virtuagym.domain.preload.FitnessPreloader
import javax.inject.Inject

class AccessModel @Inject constructor() {
    @Inject lateinit var emailAccessRequester: EmailAccessRequester
    @Inject lateinit var vgOauthAccessRequester: VgOauthAccessRequester
    @Inject lateinit var preloader: FitnessPreloader

    suspend fun preload() {
        if (preloader.isPreloadNeeded()) {
            preloader.preload()
        }
    }
}
