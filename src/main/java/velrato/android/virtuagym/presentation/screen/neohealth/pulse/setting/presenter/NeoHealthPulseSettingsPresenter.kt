/*
 * Holds what the pulse settings screen needs: the View it drives, plus injected user details,
 * accent colour, pulse model and analytics. It has no methods, so the activity reads these fields
 * directly. view is lateinit and throws if read before it is assigned.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.pulse.setting.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.features.neohealth.domain.model.pulse.NeoHealthPulse

import javax.inject.Inject

class NeoHealthPulseSettingsPresenter @Inject constructor() : ScreenPresenter() {

    lateinit var view: View

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var neoHealthPulse: NeoHealthPulse

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

}
