/*
 * Applies an option picked for the leaderboard setting: its technical value is stored in the
 * presenter's shared privacy record, then the view shows that option.
 */
package velrato.android.virtuagym.presentation.screen.settings.privacy.presenter

import velrato.android.virtuagym.presentation.screen.settings.privacy.model.UserPrivacySettingsValueOption

class LeaderboardSettingClicked(private val presenter: UserPrivacySettingsPresenter) : Function1<UserPrivacySettingsValueOption, Unit> {
    override fun invoke(it: UserPrivacySettingsValueOption) {
        presenter.userPrivacy.leaderboard = it.technicalValue
        presenter.view.setLeaderboard(it)
    }
}
