/*
 * For each club, removes the rows keyed by club_id from club_feature, club_subscribed_content and
 * navigation_item, then removes the club row keyed by id.
 */
package velrato.android.common.domain.db.club.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.model.club.Club

/**
 * Deletes the given clubs together with their features, subscribed content and navigation items.
 */
class DeleteAllClubData(clubs: List<Club>) : AsyncDatabaseListTransaction<Club>(clubs) {
    override fun itemValue(item: Club): Int {
        database.delete("club_feature", entityIdSelection("club_id", item.id), entityIdArgs(item.id))
        database.delete("club_subscribed_content", entityIdSelection("club_id", item.id), entityIdArgs(item.id))
        database.delete("navigation_item", entityIdSelection("club_id", item.id), entityIdArgs(item.id))
        // Only the row count of the club deletion is returned, so the child rows deleted above are
        // not counted.
        return database.delete("club", entityIdSelection("id", item.id), entityIdArgs(item.id))
    }
}
