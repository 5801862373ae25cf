package velrato.android.virtuagym.presentation.screen.club.detail.model

import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.common.domain.api.club.jsonmodel.ClubV1JsonModel
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.location.ClubLocationItem
import velrato.android.virtuagym.presentation.screen.club.finder.view.map.ClubMarker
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

    /**
     * A club found by the club finder, with its contact details and location.
     */
    fun map(club: ClubV1JsonModel): ClubDetailItem = ClubDetailItem(
        club.club_id,
        ClubContactItem(club.club_id, club.name, club.logo, null, club.email, club.website, club.phone, null, false),
        null,
        ClubLocationItem(club.name, club.address, ClubMarker(club).position),
        null
    )
}
