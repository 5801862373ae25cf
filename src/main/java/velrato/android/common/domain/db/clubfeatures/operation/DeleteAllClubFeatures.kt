/*
 * Empties the club_feature table; a null where clause removes every row, and the deleted count is
 * returned.
 */
package velrato.android.common.domain.db.clubfeatures.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.clubfeatures.ClubFeatureTable

class DeleteAllClubFeatures : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        return database.delete(ClubFeatureTable.TABLE, null, null)
    }
}
