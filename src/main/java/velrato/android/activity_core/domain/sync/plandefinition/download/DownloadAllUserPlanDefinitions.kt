/*
 * Suspend helper that runs the "mine" download and then the "used" download. It awaits each, so
 * the second starts only after the first has finished. An error from the first throws and skips
 * the second.
 */
package velrato.android.activity_core.domain.sync.plandefinition.download

import kotlinx.coroutines.rx1.await
import javax.inject.Inject
import rx.Single

/** The user's own workouts, then the ones the user used. */
class DownloadAllUserPlanDefinitions @Inject constructor() {

    @Inject lateinit var downloadUserMinePlanDefinitions: DownloadUserMinePlanDefinitions
    @Inject lateinit var downloadUserUsedPlanDefinitions: DownloadUserUsedPlanDefinitions

    suspend fun download() {
        Single.create(downloadUserMinePlanDefinitions).await()
        Single.create(downloadUserUsedPlanDefinitions).await()
    }
}
