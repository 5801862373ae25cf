/*
 * Serves as the base for app API requests on top of HttpRequest. The base URL comes from the
 * platform API URL and the version from getVersion. buildUrl then adds developer act-as-user, test
 * club, API key and data segregation query parameters, and prepareRequest adds common headers plus
 * Basic auth when the stored auth type says so. Subclasses change the auth type, credentials or
 * version by overriding the open members.
 */
package velrato.android.common.data.api.request

import android.net.Uri
import android.os.Build
import android.util.Base64
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.http.HttpRequest
import velrato.android.common.data.session.AuthType
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.domain.prefs.InstallIdPrefsInteractor
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.pro.nextlevelme.R
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.Locale

abstract class ApiRequest : HttpRequest() {

    private val platformUrl = CommonInjector.getApplicationComponent().getPlatformUrl()

    /**
     * Read once when the request is built; any positive stored id counts as a test club.
     */
    private val isAppleTestClub: Boolean = VelratoAppBase.prefs.appleTestClubId > 0L

    /**
     * Fixed at construction, so a later change to the stored auth type does not affect this
     * instance.
     */
    private val usesBasicAuth: Boolean = VelratoPrefs.AUTH_TYPE_BASIC == authType.toString()

    var installIdPrefsInteractor: InstallIdPrefsInteractor

    open val authType: AuthType
        get() {
            val typeString = VelratoAppBase.prefs.sharedPreferences.getString("profile.authtype", VelratoPrefs.DEFAULT_AUTH_TYPE)
            // A missing or unknown stored string falls back to AUTH_TYPE_NONE, which turns Basic
            // auth off.
            return AuthType.values().firstOrNull { it.toString() == typeString } ?: AuthType.AUTH_TYPE_NONE
        }

    open val username: String
        get() = VelratoAppBase.prefs.username

    open val password: String
        get() = VelratoAppBase.prefs.password

    open fun getVersion(): Version = Version.V0

    /**
     * For example, with apiUrl A and Version.V1 this gives "A/api/v1/"; Locale.ENGLISH keeps the
     * digit in ASCII form.
     */
    override fun getBaseUrl(): String =
        String.format(Locale.ENGLISH, "%s/api/v%d/", platformUrl.apiUrl, getVersion().versionNumber)

    init {
        installIdPrefsInteractor = InstallIdPrefsInteractor()
    }

    override fun buildUrl(): String {
        var uri = Uri.parse(super.buildUrl())
        if (VelratoAppBase.prefs.getBoolean("dev.act_as_user", false)) {
            // If no id is stored, this sends act_as_user=0.
            val userId = VelratoAppBase.prefs.getInt("dev.act_as_user_id", 0)
            uri = uri.buildUpon().appendQueryParameter("act_as_user", userId.toString()).build()
        }

        if (isAppleTestClub || VelratoAppBase.prefs.getBoolean("dev.act_as_user", false)) {
            // Rebuild the query without the act_as_club parameter
            if (uri.toString().contains("act_as_club")) {
                // queryParameterNames holds each key once and getQueryParameter returns the first
                // value, so a key that repeats keeps only its first value after the rebuild.
                val keys = uri.queryParameterNames
                val newUri = uri.buildUpon().clearQuery()

                for (key in keys) {
                    if (key != "act_as_club") {
                        newUri.appendQueryParameter(key, uri.getQueryParameter(key))
                    }
                }
                uri = newUri.build()
            }
        }
        // Appended after the act_as_club strip, so this parameter is kept.
        if (isAppleTestClub) {
            uri = uri.buildUpon().appendQueryParameter("apple_test_club_id", "" + VelratoAppBase.prefs.appleTestClubId).build()
        }
        // Every URL gets the api_key parameter, whatever the branches above did.
        uri = uri.buildUpon()
                .appendQueryParameter("api_key", "YOUR_API_KEY")
                .build()

        val context = CommonInjector.getApplicationComponent().getContext()

        // A stored preference wins; without one, the build resource decides whether the private
        // club group id is sent.
        if (VelratoAppBase.prefs.getBoolean(
                        "authtype.uses_data_segregation",
                        context.resources.getBoolean(R.bool.feature_enable_data_segregation))) {
            val privateClubGroupId = context.resources.getInteger(R.integer.data_segregation_private_club_group_id).toLong()
            uri = uri.buildUpon().appendQueryParameter("private_club_group_id", "" + privateClubGroupId).build()
        }

        return uri.toString()
    }

    override fun prepareRequest() {
        // Common headers
        addHeader("Content-Type", "application/json")
        addHeader("App-Version", VelratoAppBase.instance.versionName)
        addHeader("App-Id", VelratoAppBase.instance.packageName)
        addHeader("App-PhoneModel", Build.MODEL)
        addHeader("App-OSVersion", "Android:" + Build.VERSION.SDK_INT)
        addHeader("App-InstallId", installIdPrefsInteractor.getInstallId())

        // For example, username "a" and password "b" give "a:b", which encodes to the header
        // "Basic YTpi"; NO_WRAP keeps the value on one line.
        if (usesBasicAuth) {
            val authHeader = username + ":" + password
            addHeader("Authorization", String.format("Basic %s", Base64.encodeToString(authHeader.toByteArray(), Base64.NO_WRAP)))
        }
    }

    /**
     * Serializes the JSON with the UTF-8 JSON media type, so subclasses can post it as a body.
     */
    fun toRequestBody(jsonRequestBody: JSONObject): RequestBody {
        val jsonString = jsonRequestBody.toString()
        return jsonString.toRequestBody(JSON_MEDIA_TYPE)
    }

    /**
     * versionNumber becomes the "v" segment of the base URL path.
     */
    enum class Version constructor(val versionNumber: Int) {
        V0(0),
        V1(1)
    }

    companion object {
        /**
         * Shared media types for JSON bodies here and for JPEG uploads in ApiRequestImagePost.
         */
        val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
        val JPEG_MEDIA_TYPE = "image/jpeg".toMediaType()
    }
}
