package velrato.android.virtuagym.presentation.screen.settings.privacy.model

import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * The values each privacy row offers; the screen fills the lists when it is created.
 */
class UserPrivacySettingsModel @Inject constructor() {

    @Inject lateinit var userDetails: UserDetails

    val visibleNameOptions = mutableListOf(
            UserPrivacySettingsValueOption.DISPLAY_NAME_ONLY,
            UserPrivacySettingsValueOption.FIRST_NAME_ONLY,
            UserPrivacySettingsValueOption.FULL_NAME
    )
    val generalOptions = mutableListOf<UserPrivacySettingsValueOption>()
    val postAndFollowOptions = mutableListOf<UserPrivacySettingsValueOption>()
    val leaderboardOptions = mutableListOf<UserPrivacySettingsValueOption>()
}
