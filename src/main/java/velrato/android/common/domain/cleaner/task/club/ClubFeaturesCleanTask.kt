package velrato.android.common.domain.cleaner.task.club

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.clubfeatures.ClubFeatureDataMapper
import velrato.android.common.domain.db.clubfeatures.operation.DeleteAllClubFeatures
import javax.inject.Inject

/** The features are downloaded with the clubs, so the club sync time is reset by [ClubsCleanTask]. */
class ClubFeaturesCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var clubFeatureDataMapper: ClubFeatureDataMapper

    override suspend fun clean() {
        DeleteAllClubFeatures().execute()
    }
}
