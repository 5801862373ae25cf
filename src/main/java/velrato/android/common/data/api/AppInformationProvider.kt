/*
 * Gathers device and app identity for the networking layer: extra info and package name from the
 * application instance, the device model, the SDK level as text, and the stored install id. All of
 * these are read again on each call.
 */
package velrato.android.common.data.api

import android.os.Build
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.prefs.InstallIdPrefsInteractor
import velrato.android.networking.api.auth.AppInformation
import velrato.android.networking.api.auth.IAppInformationProvider
import javax.inject.Inject

class AppInformationProvider @Inject constructor() : IAppInformationProvider {

    /**
     * Created directly here rather than injected, unlike the other providers in this package.
     */
    val installIdPrefsInteractor = InstallIdPrefsInteractor()

    override fun getAppInformation(): AppInformation {
        return AppInformation(
            VelratoAppBase.instance.extraInfo,
            VelratoAppBase.instance.packageName,
            Build.MODEL,
            Build.VERSION.SDK_INT.toString(),
            installIdPrefsInteractor.getInstallId()
        )
    }
}
