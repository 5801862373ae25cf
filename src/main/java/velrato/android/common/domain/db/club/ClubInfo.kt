package velrato.android.common.domain.db.club

/** The few stored details of a club that the app reads apart from the club itself. */
class ClubInfo {
    var portalGroupId: Int = 0
}
