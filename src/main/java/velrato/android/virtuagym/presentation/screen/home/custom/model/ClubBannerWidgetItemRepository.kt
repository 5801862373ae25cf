/*
 * Maps one banner table row into a ClubBannerItem, reading each column by name.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * Maps rows of the banner table; the query itself is built by [ClubBannerWidgetRetrieveInteractor].
 */
class ClubBannerWidgetItemRepository @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Copies id, title, image, link, app_link and app_link_data; every text column is passed on as
     * read, null included, so consumers must handle null titles, images and links.
     */
    val mapper = object : Mapper.CursorMapper<ClubBannerItem> {
        override fun fromCursor(cursor: Cursor) = ClubBannerItem(
            CursorHelper.getLong(cursor, "id"),
            CursorHelper.getString(cursor, "title"),
            CursorHelper.getString(cursor, "image"),
            CursorHelper.getString(cursor, "link"),
            CursorHelper.getString(cursor, "app_link"),
            CursorHelper.getString(cursor, "app_link_data")
        )
    }
}
