package velrato.android.common.presentation.screen.devsettings.presenter

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel
import velrato.android.common.presentation.screen.devsettings.view.DevSettingsView
import javax.inject.Inject

/** The developer settings screen: test servers, acting as another user, test accounts. */
class DevSettingsPresenter @Inject constructor() {

    lateinit var view: DevSettingsView

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var model: DevSettingsModel
}
