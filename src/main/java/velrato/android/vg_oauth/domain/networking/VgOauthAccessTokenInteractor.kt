/*
 * Hands out a current OAuth access token and refreshes it over the network when the stored auth
 * state says it needs one. getAccessToken blocks on fetchAccessToken, which runs
 * GetAccessTokenBlock. That block holds this instance's mutex while it calls
 * refreshVgOauthAccessTokenIfNeeded, so concurrent callers refresh one at a time. Auth state is
 * read and written through VgOauthStatePrefsInteractor and is shared between calls. A successful
 * refresh merges the reply into that state and saves it; any handled failure gives false and so a
 * null token.
 */
package velrato.android.vg_oauth.domain.networking

import android.content.Context
import velrato.android.common.VelratoAppBase
import com.google.gson.Gson
import velrato.android.logging.Logger
import velrato.android.networking.factory.RetrofitFactory
import velrato.android.vg_oauth.domain.api.VgOauthApiClient
import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor
import velrato.android.virtuagym.pro.nextlevelme.R
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlin.jvm.internal.Ref
import net.openid.appauth.Preconditions
import net.openid.appauth.TokenResponse
import okhttp3.OkHttpClient
import org.json.JSONObject
import retrofit2.Retrofit

/**
 * Gets an access token for the vg oauth api
 * Uses the current state if it is valid.
 * If it is invalid tries to refresh it.
 */
class VgOauthAccessTokenInteractor(
    val context: Context,
    val useTest: Boolean
) {

    companion object {
        /**
         * Held weakly, so once no caller keeps the instance it can be collected, and the next
         * getInstance builds a new one with a fresh mutex.
         */
        private val instanceRef: AtomicReference<WeakReference<VgOauthAccessTokenInteractor>> = AtomicReference(WeakReference(null))

        fun getInstance(context: Context, useTest: Boolean): VgOauthAccessTokenInteractor {
            return synchronized(this) {
                // While a cached instance is alive, the context and useTest passed here are
                // ignored.
                instanceRef.get().get() ?: VgOauthAccessTokenInteractor(context, useTest).also {
                    instanceRef.set(WeakReference(it))
                }
            }
        }
    }

    /**
     * Locked only by GetAccessTokenBlock, so two callers on the same instance never send refresh
     * requests at the same time.
     */
    val mutex: Mutex = Mutex()

    private var retrofit: Retrofit

    init {
        // Only the connect timeout is set, to 10 seconds; the other OkHttp timeouts keep their
        // defaults.
        val okHttpClient = OkHttpClient()
            .newBuilder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .build()

        val baseUrl = if (useTest) {
            // If the "dev.test_server_id" preference is missing, an empty string is formatted into
            // the test URL.
            context.getString(R.string.vg_oauth_base_url_test, VelratoAppBase.prefs.sharedPreferences.getString("dev.test_server_id", ""))
        } else {
            context.getString(R.string.vg_oauth_base_url)
        }

        retrofit = Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(baseUrl)
            .addConverterFactory(RetrofitFactory.provideMoshiConverterFactory())
            .build()
    }

    // Takes care of refreshing the user tokens if needed to continue communication with the API
    /** The access token, refreshed first when it is about to expire; null when the refresh failed. */
    fun getAccessToken(): String? = runBlocking { fetchAccessToken() }

    suspend fun fetchAccessToken(): String? {
        // The block's invoke returns Unit, so the token comes back through this ref.
        val result = Ref.ObjectRef<String?>()
        GetAccessTokenBlock(this, result)()
        return result.element
    }

    suspend fun refreshVgOauthAccessTokenIfNeeded(): Boolean {
        val state = VgOauthStatePrefsInteractor.getInstance(context).getAuthState()

        val isValidAccessToken = !state.needsTokenRefresh

        if (isValidAccessToken) {
            return true
        }

        val clientId: String = context.getString(R.string.vg_oauth_client_id)

        // When there is no valid access token then we send a call to the refresh-token endpoint to obtain
        // a new one.
        val service = retrofit.create(VgOauthApiClient::class.java)
        // Both the `!!` on a missing refresh token and any network error from this call sit
        // outside the try, so they reach the caller.
        val response = service.refreshToken(
            clientId,
            "refresh_token",
            VgOauthStatePrefsInteractor.getInstance(context).getAuthState()
                .refreshToken!!,
            "profile"
        )
        try {
            val gson = Gson()
            val refreshResponse = response.body()
            // The body is turned back into a JSON string so that AppAuth's TokenResponse.Builder
            // can parse it.
            val json = gson.toJson(refreshResponse)
            val prefs = VgOauthStatePrefsInteractor.getInstance(context = context)
            val tokenResponseBuilder = TokenResponse
                .Builder(
                    prefs.getAuthState().createTokenRefreshRequest()
                )
            when (response.isSuccessful) {
                true -> {
                    // A successful reply with a null body throws here; the catch below logs it and
                    // the method returns false.
                    refreshResponse!!
                    Preconditions.checkNotEmpty(json, "json cannot be null or empty")
                    val tokenResponse = tokenResponseBuilder
                        .fromResponseJson(JSONObject(json))
                        .build()

                    val vgOauthStatePrefs = VgOauthStatePrefsInteractor.getInstance(context)
                    val newAuthState = vgOauthStatePrefs.getAuthState()
                    // The new tokens are merged into freshly read state and saved, so later
                    // getAuthState calls see them.
                    newAuthState.update(tokenResponse, null)
                    vgOauthStatePrefs.saveAuthState(newAuthState)

                    return true
                }
                false -> {
                    val statusCode = response.raw().code
                    // Every unsuccessful reply ends in false: for example, 401 returns here, 500
                    // returns below.
                    if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                        return false
                    }
                    if (refreshResponse == null || statusCode >= 400) {
                        return false
                    }
                }
            }
        } catch (ex: Throwable) {
            // Parse and save errors are logged and swallowed, so the method falls through to
            // false.
            Logger.log(ex)
        }
        return false
    }
}
