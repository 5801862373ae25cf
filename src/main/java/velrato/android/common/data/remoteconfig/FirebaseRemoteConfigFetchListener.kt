/*
 * Completion callback for a remote config fetch: on success it activates the fetched values on the
 * interactor's FirebaseRemoteConfig instance, otherwise it logs the exception message.
 */
package velrato.android.common.data.remoteconfig

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import velrato.android.logging.Logger

class FirebaseRemoteConfigFetchListener(private val outerInteractor: FirebaseRemoteConfigInteractor) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            outerInteractor.remoteConfig.activate()
            Logger.log("REMOTE CONFIG : Fetch and activate succeeded")
        } else {
            // A failure with no exception logs the text "null".
            Logger.log("REMOTE CONFIG : Fetch failed | " + task.exception?.message)
        }
    }
}
