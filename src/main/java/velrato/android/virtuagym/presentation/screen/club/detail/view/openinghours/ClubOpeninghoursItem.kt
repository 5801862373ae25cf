package velrato.android.virtuagym.presentation.screen.club.detail.view.openinghours

import java.io.Serializable

/**
 * One line per opening period and the club's remark on its opening hours.
 */
class ClubOpeninghoursItem(val openingHours: List<String>, val remark: String?) : Serializable
