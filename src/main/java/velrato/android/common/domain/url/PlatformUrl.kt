/*
 * Picks the API base address and the static file host from the server flags in the app
 * preferences. Both getters run the same three-way choice: test server, then acceptance, then
 * live. Nothing is cached, so each read sees the current preferences. The test-server strings are
 * filled with a server id read from shared preferences on every access.
 */
package velrato.android.common.domain.url

import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

class PlatformUrl @Inject constructor() {

    /**
     * Set by field injection after construction, so reading either getter before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var resourceRetriever: ResourceRetriever

    val apiUrl: String
        get() {
            return when {
                // Test is checked before acceptance, so the test host wins when both flags are on.
                VelratoAppBase.prefs.isTestServer -> {
                    val serverId = VelratoAppBase.prefs.sharedPreferences.getString("dev.test_server_id", "")
                    resourceRetriever.getFormattedString(R.string.default_domain_api_test, serverId)
                }

                VelratoAppBase.prefs.isAcceptanceServer -> {
                    resourceRetriever.getString(R.string.default_domain_api_acceptance)
                }

                else -> {
                    resourceRetriever.getString(R.string.default_domain_api)
                }
            }
        }

    val staticHostname: String
        get() = when {
            VelratoAppBase.prefs.isTestServer -> {
                // Read again on each access, defaulting to an empty string when the key is absent.
                val serverId = VelratoAppBase.prefs.sharedPreferences.getString("dev.test_server_id", "")
                resourceRetriever.getFormattedString(R.string.hostname_static_test, serverId)
            }
            VelratoAppBase.prefs.isAcceptanceServer -> {
                resourceRetriever.getString(R.string.hostname_static_acceptance)
            }
            else -> {
                resourceRetriever.getString(R.string.hostname_static_live)
            }
        }
}
