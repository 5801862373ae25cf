package velrato.android.common.domain.model.club.member

/** The user's membership of a club. */
data class ClubMember(
    val userId: Long,
    val clubId: Long,
    val memberId: Long,
    val externalMemberId: String? = null,
    val permissions: String? = null,
    val status: String? = null,
    val barcode: String? = null,
    val superClubId: Long? = null,
    val pro: Boolean = false
)
