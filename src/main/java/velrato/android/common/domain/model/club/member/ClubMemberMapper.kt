/*
 * Converts a ClubMember to ContentValues and back from a cursor row of the membership table,
 * writing and reading the same six columns.
 */
package velrato.android.common.domain.model.club.member

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.domain.db.clubmember.ClubMemberTable
import javax.inject.Inject

/** Maps club memberships to and from rows of the "club_member" table. */
class ClubMemberMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<ClubMember>, Mapper.ContentValuesMapper<ClubMember> {

    override fun fromCursor(cursor: Cursor): ClubMember {
        fun index(column: String): Int = cursor.getColumnIndex(column)
        fun string(column: String): String? = index(column).let { if (it < 0 || cursor.isNull(it)) null else cursor.getString(it) }
        fun long(column: String): Long? = index(column).let { if (it < 0 || cursor.isNull(it)) null else cursor.getLong(it) }

        // permissions, status and barcode are not read, so they keep their null defaults; missing
        // user, club or member ids become 0, while a missing super club id stays null.
        return ClubMember(
            userId = long(ClubMemberTable.USER_ID) ?: 0L,
            clubId = long(ClubMemberTable.CLUB_ID) ?: 0L,
            memberId = long(ClubMemberTable.MEMBER_ID) ?: 0L,
            externalMemberId = string(ClubMemberTable.EXTERNAL_MEMBER_ID),
            superClubId = long(ClubMemberTable.SUPER_CLUB_ID),
            pro = (long(ClubMemberTable.MEMBER_PRO) ?: 0L) == 1L
        )
    }

    override fun toContentValues(entity: ClubMember): ContentValues = ContentValues().apply {
        put(ClubMemberTable.USER_ID, entity.userId)
        put(ClubMemberTable.CLUB_ID, entity.clubId)
        put(ClubMemberTable.MEMBER_ID, entity.memberId)
        // A null super club id is put as null, which leaves the column NULL.
        put(ClubMemberTable.SUPER_CLUB_ID, entity.superClubId)
        put(ClubMemberTable.EXTERNAL_MEMBER_ID, entity.externalMemberId)
        // Stored as 1 or 0; fromCursor treats only 1 as pro.
        put(ClubMemberTable.MEMBER_PRO, if (entity.pro) 1 else 0)
    }
}
