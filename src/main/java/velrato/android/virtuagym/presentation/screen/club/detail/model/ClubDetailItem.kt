package velrato.android.virtuagym.presentation.screen.club.detail.model

import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.location.ClubLocationItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.openinghours.ClubOpeninghoursItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.services.ClubServicesItem
import java.io.Serializable

/**
 * Everything the club detail screen shows. A null section is hidden. Serializable, so it can be
 * passed to the screen as an intent extra.
 */
class ClubDetailItem(
    val clubId: Long,
    val contactItem: ClubContactItem,
    val openingHoursItem: ClubOpeninghoursItem?,
    val locationItem: ClubLocationItem?,
    val servicesItem: ClubServicesItem?
) : Serializable {
    var isMultiClub: Boolean = false

    /**
     * A club from the club finder is shown unlocked, so it can be joined.
     */
    var isLocked: Boolean = true
}
