package velrato.android.virtuagym.presentation.screen.home.community.view.groups.model

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * Reads the groups the user joined from the local group table; see [findJoined].
 */
class GroupCardItemRepository @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    val mapper = object : Mapper.CursorMapper<GroupCardGroupItem> {
        override fun fromCursor(cursor: Cursor) = GroupCardGroupItem(
            CursorHelper.getInt(cursor, "group_id"),
            CursorHelper.getString(cursor, "name"),
            CursorHelper.getString(cursor, "avatar")
        )
    }
}
