/*
 * Reads rows of a single content type from the club_subscribed_content table and turns them into
 * SubscribedContent objects. getContentByType assembles the SQL with SqlQueryBuilder, then hands
 * the text and the injected mapper to the inherited query method, which returns the mapped list.
 */
package velrato.android.common.domain.db.clubsubscribedcontent

import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import velrato.android.common.domain.model.clubsubscribedcontent.SubscribedContent
import velrato.android.common.domain.model.clubsubscribedcontent.SubscribedContentType
import javax.inject.Inject

class ClubSubscribedContentRepository @Inject constructor() : Repository<SubscribedContent>() {

    @Inject lateinit var mapper: ClubSubscribedContentMapper
    @Inject lateinit var userDetails: UserDetails

    fun getContentByType(contentType: SubscribedContentType): List<SubscribedContent> {
        val builder = SqlQueryBuilder()
        builder.selectAll()
        builder.from(ClubSubscribedContentTable.TABLE_NAME)
        builder.where(ClubSubscribedContentTable.COLUMN_CONTENT_TYPE)
        builder.equalTo(contentType.technicalValue)
        // Rows that share a content club id collapse into one result, so that id appears once even
        // when several clubs subscribe to it; SQLite picks which row supplies the other columns.
        builder.groupBy(ClubSubscribedContentTable.COLUMN_CONTENT_CLUB_CLUB_ID)
        return query(builder.build().sql, mapper)
    }

}
