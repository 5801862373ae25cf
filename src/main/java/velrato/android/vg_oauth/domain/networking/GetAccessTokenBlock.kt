package velrato.android.vg_oauth.domain.networking

import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.withLock

/**
 * Refreshes the access token if needed and stores the current access token, or null when
 * it could not be refreshed, in [resultRef].
 * Note: be careful to handle exceptions when you use this.
 */
internal class GetAccessTokenBlock(
    private val interactor: VgOauthAccessTokenInteractor,
    private val resultRef: Ref.ObjectRef<String?>
) {
    /**
     * Callers wait on the mutex. A later caller then finds the token already refreshed and skips
     * the network call.
     */
    suspend operator fun invoke() {
        // Only one refresh at a time
        interactor.mutex.withLock {
            if (interactor.refreshVgOauthAccessTokenIfNeeded()) {
                resultRef.element = VgOauthStatePrefsInteractor.getInstance(interactor.context)
                    .getAuthState()
                    .accessToken
            } else {
                // Null marks a failed refresh. Exceptions from the interactor still propagate.
                resultRef.element = null
            }
        }
    }
}
