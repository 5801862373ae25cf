/*
 * Replaces the stored features club by club: the rows for one club are deleted, then each of its
 * features is inserted again. It returns the number of rows inserted for that club. The shared
 * delete clears the club before its features go back in, so running it again does not add
 * duplicate rows.
 */
package velrato.android.common.domain.db.clubfeatures.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.db.clubfeatures.ClubFeatureTable
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import javax.inject.Inject

class ReplaceClubFeaturesForClubs(clubs: List<Club>) : AsyncDatabaseListTransaction<Club>(clubs) {

    @Inject lateinit var mapper: ClubFeatureMapper

    init {
        // Built directly, so the mapper is set even when nothing injects it.
        mapper = ClubFeatureMapper()
    }

    override fun itemValue(item: Club): Int {
        val clubId = item.id

        // Clears this club's old rows first; without it, each sync would add a second copy of
        // every feature.
        database.delete(ClubFeatureTable.TABLE, entityIdSelection(ClubFeatureTable.COLUMN.CLUB_ID, clubId), entityIdArgs(clubId))

        var notifyCount = 0
        // A club whose features are null throws here, after its old rows have already been
        // deleted.
        for (clubFeature in item.features!!) {
            val cv = ContentValues()
            cv.put(ClubFeatureTable.COLUMN.NAME, clubFeature.option.getName())
            cv.put(ClubFeatureTable.COLUMN.CLUB_ID, clubFeature.clubId)
            cv.put(ClubFeatureTable.COLUMN.ENABLED, clubFeature.isEnabled)

            // insert returns -1 on failure, so only rows that were written are counted: three
            // features with one failed insert give 2.
            if (database.insert(ClubFeatureTable.TABLE, null, cv) > 0) {
                notifyCount++
            }
        }

        return notifyCount
    }
}
