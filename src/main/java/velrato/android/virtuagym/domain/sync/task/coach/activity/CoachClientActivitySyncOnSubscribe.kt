/*
 * Runs the suspend activity download of CoachClientActivitySyncTask inside an RxJava Single by
 * blocking the subscribing thread until the download ends. Any throwable is logged and dropped, so
 * the subscriber always receives onSuccess(0).
 */
package velrato.android.virtuagym.domain.sync.task.coach.activity

import velrato.android.logging.Logger
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber

class CoachClientActivitySyncOnSubscribe(private val task: CoachClientActivitySyncTask) : Single.OnSubscribe<Any> {

    override fun call(singleSubscriber: SingleSubscriber<in Any>) {
        runBlocking {
            try {
                task.downloadActivitiesSelectedCoachClient()
            } catch (e: Throwable) {
                Logger.log(e)
            }
            singleSubscriber.onSuccess(0)
        }
    }
}
