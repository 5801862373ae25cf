package velrato.android.vg_oauth.domain.prefs

import android.content.Context
import android.content.SharedPreferences

import androidx.annotation.AnyThread

import velrato.android.logging.Logger

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.Preconditions

import org.json.JSONException

/**
 * Stores the auth state in shared preferences.
 */
class VgOauthStatePrefsInteractor(context: Context) {

    /** The preferences holding the serialized auth state. */
    private val prefs: SharedPreferences = context.getSharedPreferences("AuthState", Context.MODE_PRIVATE)

    /** An object to synchronize access. */
    private val lock = ReentrantLock()

    /** The cached auth state. */
    private val currentAuthState: AtomicReference<AuthState?> = AtomicReference()

    /** Get the auth state. */
    fun getAuthState(): AuthState {
        // Once a state is cached, prefs are not read again until saveAuthState replaces it.
        val getCurrent = currentAuthState.get()
        if (getCurrent != null) {
            return getCurrent
        }
        var stored: AuthState?
        lock.withLock {
            val jsonString = prefs.getString("state", null)
            // A missing or unreadable stored state gives a fresh AuthState instead of failing; the
            // unreadable JSON stays in prefs until the next save overwrites it.
            stored = if (jsonString != null) {
                try {
                    AuthState.jsonDeserialize(jsonString)
                } catch (ex: JSONException) {
                    Logger.log("Failed to deserialize stored auth state - discarding" + ex.message)
                    AuthState()
                }
            } else {
                AuthState()
            }
        }
        // If another thread cached a state in the meantime, that one is returned, so all callers
        // share one instance.
        return if (!currentAuthState.compareAndSet(null, stored)) {
            currentAuthState.get()!!
        } else stored!!
    }

    /** Store the auth state. */
    fun saveAuthState(authState: AuthState?): AuthState? {
        // commit() writes synchronously, so a failed write throws here and the cached state is
        // left as it was.
        lock.withLock {
            val prefsEditor = prefs.edit()
            // After a null save the cache is cleared too, so the next getAuthState reads prefs
            // again and gets a fresh AuthState.
            if (authState == null) {
                prefsEditor.remove("state")
            } else {
                prefsEditor.putString("state", authState.jsonSerializeString())
            }
            val prefsWriteSuccess = prefsEditor.commit()
            if (!prefsWriteSuccess) {
                throw IllegalStateException("Failed to write state to shared prefs")
            }
        }
        currentAuthState.set(authState)
        return authState
    }

    /** Set the authorization that has been given. */
    fun updateAuthState(
        authResponse: AuthorizationResponse?,
        authException: AuthorizationException?
    ): AuthState? {
        val authState = getAuthState()
        Preconditions.checkArgument(
            (authException != null) xor (authResponse != null),
            "exactly one of authResponse or authException should be non-null"
        )
        // A successful response replaces the stored response and clears the other fields of the
        // state; of the errors, only authorization errors are kept in the state.
        authState.update(authResponse, authException)
        // The state is saved in both cases, even when an exception leaves it unchanged.
        saveAuthState(authState)
        return authState
    }

    companion object {

        /** The cached instance of this interactor. */
        private val cachedInstance: AtomicReference<WeakReference<VgOauthStatePrefsInteractor>> =
            AtomicReference(WeakReference<VgOauthStatePrefsInteractor>(null))

        /** Get an instance of this class. */
        @AnyThread
        fun getInstance(context: Context): VgOauthStatePrefsInteractor {
            var instance = cachedInstance.get().get()
            if (instance == null) {
                // The application context is kept, so the cached instance does not hold on to an
                // activity.
                instance = VgOauthStatePrefsInteractor(context.applicationContext)
                cachedInstance.set(WeakReference(instance))
            }
            return instance
        }
    }
}
