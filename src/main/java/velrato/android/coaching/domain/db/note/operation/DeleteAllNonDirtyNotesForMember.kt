/*
 * Builds a where clause from whichever member ids are positive, then deletes the matching notes
 * that have no pending local changes.
 */
package velrato.android.coaching.domain.db.note.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Delete all non-dirty notes for a member by result of either their local Id or remote Id.
 */
class DeleteAllNonDirtyNotesForMember(
        val localMemberId: Long?,
        val remoteMemberId: Long?
) : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        var sb = StringBuilder("(")
        val args = mutableListOf<String>()

        if (localMemberId != null && localMemberId > 0) {
            sb.append("local_member_id = ?")
            args.add(localMemberId.toString())
        }

        if (remoteMemberId != null && remoteMemberId > 0) {
            if (args.size > 0) {
                sb.append(" OR ")
            }

            sb.append("member_id = ?")
            args.add(remoteMemberId.toString())
        }

        sb.append(")")
           .append(" AND dirty = 0")

        // With ids 5 and 9, the clause is "(local_member_id = ? OR member_id = ?) AND dirty = 0"
        // with args [5, 9]. If neither id is positive, nothing is deleted and 0 is returned.
        return if (args.isNotEmpty()) database.delete("member_note", sb.toString(), args.toTypedArray()) else 0
    }
}
