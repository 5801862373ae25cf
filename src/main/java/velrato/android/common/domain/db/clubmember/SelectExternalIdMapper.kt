package velrato.android.common.domain.db.clubmember

import android.database.Cursor
import velrato.android.common.data.db.CursorHelper
import rx.functions.Func1

object SelectExternalIdMapper : Func1<Cursor, String?> {
    override fun call(cursor: Cursor): String? {
        var externalId  : String? = null

        // An empty cursor yields null. Otherwise only the first row's external id is read.
        // The cursor is always closed.
        try {
            if (cursor.count > 0) {
                cursor.moveToNext()
                externalId = CursorHelper.getString(cursor, ClubMemberTable.EXTERNAL_MEMBER_ID)
            }
        } finally {
            cursor.close()
        }

        return externalId
    }
}
