/*
 * Converts club content subscriptions between cursor rows and ContentValues, storing the content
 * type as its technical text and turning that text back into a SubscribedContentType.
 */
package velrato.android.common.domain.model.clubsubscribedcontent

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentTable
import javax.inject.Inject

/** Maps subscribed content to and from rows of the "club_subscribed_content" table. */
class ClubSubscribedContentMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<SubscribedContent> {

    /**
     * Matching is exact, so "events" gives EVENTS, but "Events", NULL or any unlisted text gives
     * UNKNOWN.
     */
    override fun fromCursor(cursor: Cursor): SubscribedContent = SubscribedContent(
        CursorHelper.getLong(cursor, ClubSubscribedContentTable.COLUMN_CLUB_ID),
        CursorHelper.getLong(cursor, ClubSubscribedContentTable.COLUMN_CONTENT_CLUB_CLUB_ID),
        SubscribedContentType.fromValue(CursorHelper.getString(cursor, ClubSubscribedContentTable.COLUMN_CONTENT_TYPE))
    )

    fun map(subscribedContent: SubscribedContent): ContentValues = ContentValues().apply {
        put(ClubSubscribedContentTable.COLUMN_CLUB_ID, subscribedContent.clubId)
        put(ClubSubscribedContentTable.COLUMN_CONTENT_CLUB_CLUB_ID, subscribedContent.contentClubId)
        // UNKNOWN is written as "unknown", which fromValue maps back to UNKNOWN.
        put(ClubSubscribedContentTable.COLUMN_CONTENT_TYPE, subscribedContent.contentType.technicalValue)
    }
}
