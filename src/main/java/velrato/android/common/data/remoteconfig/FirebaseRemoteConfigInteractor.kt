/*
 * Holds the FirebaseRemoteConfig singleton and applies default-built settings to it on
 * construction; the fetch listener activates values through remoteConfig.
 */
package velrato.android.common.data.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import javax.inject.Inject

class FirebaseRemoteConfigInteractor @Inject constructor() {
    var remoteConfig = FirebaseRemoteConfig.getInstance()

    init {
        val configSettings = FirebaseRemoteConfigSettings.Builder().build()
        remoteConfig.setConfigSettingsAsync(configSettings)
    }
}
