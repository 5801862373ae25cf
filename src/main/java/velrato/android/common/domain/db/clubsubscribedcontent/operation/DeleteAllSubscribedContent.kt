/*
 * Asynchronous transaction that clears club_subscribed_content. A delete with null where clause
 * and arguments removes every row and returns how many went.
 */
package velrato.android.common.domain.db.clubsubscribedcontent.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentTable

class DeleteAllSubscribedContent : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        return database.delete(ClubSubscribedContentTable.TABLE_NAME, null, null)
    }

}
