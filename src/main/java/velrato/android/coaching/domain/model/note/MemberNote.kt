/*
 * Holds one note about a club member, with local and remote ids for both the note and the member.
 * The init block and updateRemoteMemberId pass every id through validId, so a member id of 0 or -3
 * is stored as null, while the other fields keep what the caller gave.
 */
package velrato.android.coaching.domain.model.note

import velrato.android.common.data.unit.Timestamp

class MemberNote(var localId: Long?, var remoteId: Long?, var localMemberId: Long?, var remoteMemberId: Long?,
                 val clubId: Long, val timestamp: Timestamp, var noteText: String, var memberNoteType: String,
                 val fromUserAvatar: String?, val fromUserName: String, val fromUserId: Long?,
                 var timestampModified: Timestamp, val isDeleted: Boolean, var isDirty: Boolean) {

    init {
        this.localId = validId(localId)
        this.remoteId = validId(remoteId)
        this.localMemberId = validId(localMemberId)
        this.remoteMemberId = validId(remoteMemberId)
    }

    // Ids that are not positive count as unset.
    fun validId(id: Long?): Long? {
        if (id == null || id <= 0) {
            return null
        } else {
            return id
        }
    }

    fun updateRemoteMemberId(remoteMemberId: Long?) {
        this.remoteMemberId = validId(remoteMemberId)
    }
}
