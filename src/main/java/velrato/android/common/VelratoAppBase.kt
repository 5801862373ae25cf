/*
 * Base Application that, in onCreate, publishes itself and a preferences wrapper through companion
 * properties that the static helpers read, so helpers using prefs or instance throw if called
 * before onCreate. getAutoLoginUrl combines the stored auth type, primary club domain and server
 * flags into a login URL built from string resources. The instance members manage a separate
 * last-sync preferences file whose times are stored with the server time offset removed.
 */
package velrato.android.common

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.Base64

import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.vg_oauth.domain.networking.VgOauthAccessTokenInteractor
import velrato.android.virtuagym.pro.nextlevelme.R

import java.net.URLEncoder
import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Application base: Initialize static references and helper methods needed by all Applications.
 */
abstract class VelratoAppBase(val sharedPreferencesName: String, val prefsKey: String) : Application() {

    override fun onCreate() {
        super.onCreate()

        // After onCreate both lateinit companion properties are set; reading either earlier throws
        // UninitializedPropertyAccessException.
        instance = this
        prefs = VelratoPrefs(getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE), prefsKey)
    }

    /** The app's version name from the package manager; empty when it cannot be read. */
    val versionName: String
        get() = try {
            packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }

    /**
     * Empty unless a subclass overrides it.
     */
    open val extraInfo: String
        get() = ""

    companion object {
        @JvmStatic lateinit var instance: VelratoAppBase
        @JvmStatic lateinit var prefs: VelratoPrefs

        /**
         * Remove all the preferences beginning with "primary_club."
         */
        @JvmStatic fun clearPrimaryClubPrefs() {
            VelratoPrefs.removeKeysWithPrefix(prefs!!.sharedPreferences, "primary_club.")
        }

        /**
         * The token is either the API key pair (Base64 of key:secret, then URL-encoded) or an
         * OAuth access token, chosen by the stored auth type; any other auth type leaves it empty.
         */
        @JvmStatic fun getAutoLoginUrl(context: Context, url: String?): String {
            var cleanedUrl = url ?: ""
            var token = ""
            if (VelratoPrefs.AUTH_KEY == prefs.authType) {
                val apiKey = prefs.apiKey
                val apiSecret = prefs.apiSecret
                val keyEncodeString = Base64.encodeToString(("$apiKey:$apiSecret").toByteArray(), Base64.NO_WRAP)

                token = "key=${URLEncoder.encode(keyEncodeString)}"
            } else if (VelratoPrefs.AUTH_TOKEN == prefs.authType) {
                val usetest = prefs.sharedPreferences.getBoolean("dev.usetest", false)
                val vgoAuth = VgOauthAccessTokenInteractor.getInstance(context, usetest)

                var foundToken: String? = null
                // runBlocking holds the calling thread until fetchAccessToken returns on the IO
                // dispatcher; a null result becomes an empty token value.
                runBlocking(Dispatchers.IO) {
                    foundToken = vgoAuth.fetchAccessToken()
                }
                token = "access_token=${URLEncoder.encode(foundToken ?: "")}"
            }

            // Only URLs on the service's own domain are reduced to a relative path: an absolute
            // URL there with path /plans, query a=1 and fragment top becomes /plans?a=1#top, then
            // /plans?a=1&in_app=1#top; a URL already holding in_app= keeps its query as is.
            if (cleanedUrl.contains("virtuagym.com")) {
                val uri = Uri.parse(cleanedUrl)
                val hasScheme = !TextUtils.isEmpty(uri.scheme)
                val hasPath = uri.path != null

                if (hasScheme && hasPath) {
                    cleanedUrl = uri.path +
                            (if (uri.encodedQuery != null) "?" + uri.encodedQuery else "") +
                            (if (uri.encodedFragment != null) "#" + uri.encodedFragment else "")
                    if (!TextUtils.isEmpty(cleanedUrl) && !cleanedUrl.contains("in_app=")) {
                        cleanedUrl = Uri.parse(cleanedUrl).buildUpon().appendQueryParameter("in_app", "1").toString()
                    }
                }
            }

            // default to generic domain or domain of primary club if known
            var primaryClubDomain: String?
            if (prefs.sharedPreferences.contains("primary_club.domain")) {
                primaryClubDomain = prefs.sharedPreferences.getString("primary_club.domain", null)!!
                // when on the test server, append the test server instance id from the primary club url:
                if (prefs.isTestServer()) {
                    // The stored test server id is spliced into the test segment, so with id 7
                    // ".test." becomes ".test7." in the host.
                    primaryClubDomain = primaryClubDomain.replace(".test.virtuagym", ".test" + prefs.sharedPreferences.getString("dev.test_server_id", "") + ".virtuagym")
                }

            } else {
                // when on the test server, use the test domain with the test server instance id:
                if (prefs.isTestServer()) {
                    // With no stored domain, the default comes from a string resource picked by
                    // server type, test taking precedence over acceptance.
                    val testServerId = prefs.sharedPreferences.getString("dev.test_server_id", "")
                    primaryClubDomain = instance.getString(R.string.default_domain_test, testServerId)
                } else if (prefs.isAcceptanceServer()) {
                    primaryClubDomain = instance.getString(R.string.default_domain_acceptance)
                } else {
                    primaryClubDomain = instance.getString(R.string.default_domain)
                }
            }

            // Hosts starting with "portal." have the two listed portal hosts mapped to one fixed
            // club host; other portal hosts pass unchanged.
            if (primaryClubDomain!!.startsWith("portal.")) {
                primaryClubDomain = primaryClubDomain.replace("portal.virtuagym.com", "basicfit.virtuagym.com").replace("portal.basic-fit.com", "basicfit.virtuagym.com")
            }

            // The cleaned URL is encoded again because it is inserted as a single value into the
            // autologin format.
            return context.getString(R.string.autologin_url, primaryClubDomain, token, URLEncoder.encode(cleanedUrl))
        }

        @JvmStatic val firstDayOfWeek: Int
            get() = Calendar.getInstance().firstDayOfWeek

        /**
         * @return Either the gradient color or bg_action_bar color
         */
        @JvmStatic fun getPrimaryClubColor(context: Context): Int {
            // -1 is the unset sentinel, so a missing key falls back to the action bar color.
            val color = prefs.getInt("primary_club.gradient_start", -1)

            if (isUnsetColor(color)) {
                return context.resources.getColor(R.color.bg_action_bar)
            }

            // Masking keeps only the RGB bits, and parsing a six-digit string gives full alpha, so
            // a stored 0x40FF8800 returns opaque 0xFFFF8800.
            return Color.parseColor(String.format("#%06X", color and 0xFFFFFF))
        }

        @JvmStatic fun isUnsetColor(color: Int): Boolean {
            return color == -1
        }
    }

    /**
     * Each read opens a new editor, so a put and its commit must go through the same returned
     * editor, as the methods below do in one chain.
     */
    val lastSync: SharedPreferences.Editor
        get() {
            val saveValue = getSharedPreferences("VelratoApp.LastSync", Context.MODE_PRIVATE)
            return saveValue.edit()
        }


    fun clearLastSyncPrefs(keyPrefix: String) {
        VelratoPrefs.removeKeysWithPrefix(getSharedPreferences("VelratoApp.LastSync", Context.MODE_PRIVATE), keyPrefix)
    }

    /**
     * Removes the last sync value for a given key.
     *
     * @param key The key to remove
     */
    fun removeLastSyncValue(key: String) {
        // commit writes synchronously and returns only after the change is stored.
        lastSync.remove(key).commit()
    }

    fun setLastSyncTime(key: String, unixTimeMilliseconds: Long) {
        // Zero passes through untouched; otherwise the offset in seconds is scaled to milliseconds
        // and subtracted, e.g. 1,000,000 ms with a 5 s offset stores 995,000.
        val unixTimeMillisecondsNoServerOffset = if (unixTimeMilliseconds != 0L)
            unixTimeMilliseconds - prefs.sharedPreferences.getLong("device_server_time_offset_seconds", 0L) * 1000L
        else
            unixTimeMilliseconds

        lastSync.putLong(key, unixTimeMillisecondsNoServerOffset).commit()
    }
}
