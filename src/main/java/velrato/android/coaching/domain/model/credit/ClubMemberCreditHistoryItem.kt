package velrato.android.coaching.domain.model.credit

import velrato.android.common.data.unit.Timestamp

/** One change of a member's credits: by how much, the amount after it, who made it and when. */
class ClubMemberCreditHistoryItem(
        val change: Int,
        val newAmount: Int,
        val note: String?,
        val editorName: String,
        val timestamp: Timestamp,
        val isUnlimited: Boolean
)
