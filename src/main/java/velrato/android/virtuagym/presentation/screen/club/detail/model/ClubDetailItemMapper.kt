package velrato.android.virtuagym.presentation.screen.club.detail.model

import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.url.PlatformUrl
import javax.inject.Inject

/**
 * Holds what ClubToDetailItem needs besides the club: the club features, the static host for the
 * service icons and the stored user.
 */
class ClubDetailItemMapper @Inject constructor() {
    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var platformUrl: PlatformUrl

    @Inject
    lateinit var userMapper: UserMapper
}
