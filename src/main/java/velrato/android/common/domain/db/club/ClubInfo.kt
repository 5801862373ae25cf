package velrato.android.common.domain.db.club

/** The few stored details of a club that the app reads apart from the club itself. */
class ClubInfo {
    var name: String? = null
    var email: String? = null
    var website: String? = null
    var hours: String? = null
    var hoursNotes: String? = null
    var location: String? = null
    var domain: String? = null
    var phone: String? = null
    var formattedAddress: String? = null
    var facebookPage: String? = null
    var clubInfoCoverImage: String? = null
    var portalGroupId: Int = 0
    var services: String? = null
}
