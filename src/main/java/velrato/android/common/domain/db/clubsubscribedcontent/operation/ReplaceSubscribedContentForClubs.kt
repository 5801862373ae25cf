/*
 * Asynchronous transaction that rewrites the subscribed-content rows of each given club. For each
 * club it first deletes the rows whose club_id matches, then inserts one mapped row for each entry
 * in club.subscribedContent. sumItems reports only the inserts, not the deletions.
 */
package velrato.android.common.domain.db.clubsubscribedcontent.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentTable
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import javax.inject.Inject

class ReplaceSubscribedContentForClubs(private val clubs: List<Club>) : AsyncDatabaseTransaction() {

    @Inject lateinit var mapper : ClubSubscribedContentMapper

    init {
        mapper = ClubSubscribedContentMapper()
    }

    override fun sumItems(): Int {
        var updateCount = 0

        for (club in clubs) {
            val clubId = club.id
            // The delete runs before the inserts, so the club's rows are replaced rather than
            // added to; a club whose subscribedContent is empty ends with no rows.
            database.delete(ClubSubscribedContentTable.TABLE_NAME, entityIdSelection(ClubSubscribedContentTable.COLUMN_CLUB_ID, clubId), entityIdArgs(clubId))

            for (subscribedContent in club.subscribedContent) {
                val contentValues = mapper.map(subscribedContent)
                database.insert(ClubSubscribedContentTable.TABLE_NAME, null, contentValues)
                // The count goes up on every insert call, whatever row id insert returns.
                updateCount++
            }
        }

        return updateCount
    }
}
