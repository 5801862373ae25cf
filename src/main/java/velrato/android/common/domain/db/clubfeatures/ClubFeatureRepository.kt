/*
 * Reads club feature rows for whatever query the caller builds. The select operation yields a
 * cursor as a Single, and each row is turned into a ClubFeature by the injected mapper.
 */
package velrato.android.common.domain.db.clubfeatures

import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.model.club.feature.ClubFeature
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import rx.Single
import javax.inject.Inject

class ClubFeatureRepository @Inject constructor() {

    /**
     * Must be injected before getClubFeatures runs; reading it earlier throws, as it is lateinit.
     */
    @Inject lateinit var clubFeatureMapper: ClubFeatureMapper

    fun getClubFeatures(query: SqlQueryBuilder.SqlQuery): Single<List<ClubFeature>> {
        return SelectDatabaseOperation(query).toSingle()
                .map(MapCursorToEntitiesFunction(clubFeatureMapper))
    }
}
