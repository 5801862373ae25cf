package velrato.android.coaching.domain.model.credit

import java.io.Serializable

/** The credits a member holds for one service of the club; id is the service type. */
class ClubMemberCredit(
        val id: String,
        val memberId: Long,
        val clubId: Long,
        var amount: Int,
        val isUnlimited: Boolean,
        val name: String
) : Serializable
