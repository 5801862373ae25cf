/*
 * Applies an option picked for the followers setting: its technical value goes into the
 * presenter's shared privacy record, and the view then shows it.
 */
package velrato.android.virtuagym.presentation.screen.settings.privacy.presenter

import velrato.android.virtuagym.presentation.screen.settings.privacy.model.UserPrivacySettingsValueOption

class FollowersSettingClicked(private val presenter: UserPrivacySettingsPresenter) : Function1<UserPrivacySettingsValueOption, Unit> {
    override fun invoke(it: UserPrivacySettingsValueOption) {
        presenter.userPrivacy.followers = it.technicalValue
        presenter.view.setFollowers(it)
    }
}
