/*
 * Maps a query cursor to the club_member_id of its first row, or to null when the cursor is empty.
 * It closes the cursor in every case, even when reading fails.
 */
package velrato.android.common.domain.db.clubmember

import android.database.Cursor
import velrato.android.common.data.db.CursorHelper
import rx.functions.Func1

object SelectClubMemberIdMapper : Func1<Cursor, String?> {
    override fun call(cursor: Cursor): String? {
        var userId : String? = null

        try {
            if (cursor.count > 0) {
                cursor.moveToNext()
                userId = CursorHelper.getString(cursor, ClubMemberTable.CLUB_MEMBER_ID)
            }
        } finally {
            cursor.close()
        }

        return userId
    }
}
