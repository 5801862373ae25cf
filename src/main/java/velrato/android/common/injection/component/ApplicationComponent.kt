/*
 * Declares the application-scoped Dagger component that hands shared objects to other code: brand
 * colors, requesters, Android system services, unit choices, the database, the HTTP client, the
 * session handler and the cleaner. Callers such as the HTTP client factory fetch it through
 * CommonInjector and call these getters, so every binding named here must be resolvable when the
 * component is built. It also offers one members-injection method, for RunBeforeEachApiRequest.
 */
package velrato.android.common.injection.component

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.net.wifi.WifiManager

import dagger.Component

import velrato.android.common.data.AppPackage
import velrato.android.common.data.api.RunBeforeEachApiRequest
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.api.access.requester.IAccessRequester
import velrato.android.common.domain.api.club.requester.IClubRequester
import velrato.android.common.domain.api.user.requester.IUserRequester
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.branding.PrimaryDarkColor
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.domain.encryption.CryptLib
import velrato.android.common.domain.prefs.IClubPrefsDataMapper
import velrato.android.common.domain.unitsystem.LengthUnitSystem
import velrato.android.common.domain.unitsystem.WeightUnitSystem
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.common.injection.qualifier.Application
import velrato.android.common.injection.scope.ApplicationScope
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.resource.ResourceRetriever

import okhttp3.OkHttpClient

@ApplicationScope
@Component
interface ApplicationComponent {

    //region Application provisions
    fun getAccentColor(): AccentColor

    fun getAccessRequester(): IAccessRequester

    @Application
    fun getApplicationContext(): Context

    fun getAppPackage(): AppPackage

    fun getAssetManager(): AssetManager

    fun getClubPrefsDataMapper(): IClubPrefsDataMapper

    fun getClubRequester(): IClubRequester

    fun getConnectivityManager(): ConnectivityManager

    fun getContext(): Context

    /**
     * Declared nullable, so callers must handle a null CryptLib.
     */
    fun getCryptLib(): CryptLib?

    fun getDatabase(): SQLiteDatabase

    fun getDimensionConverter(): DimensionConverter

    /**
     * The UnitModule factories derive DistanceUnit and VelocityUnit from LengthUnitSystem, and
     * WeightUnit from WeightUnitSystem.
     */
    fun getDistanceUnit(): DistanceUnit

    fun getLengthUnitSystem(): LengthUnitSystem

    fun getNotificationManager(): NotificationManager

    fun getOkHttpClient(): OkHttpClient

    fun getPackageManager(): PackageManager

    fun getPlatformUrl(): PlatformUrl

    fun getPrimaryColor(): PrimaryColor

    fun getPrimaryDarkColor(): PrimaryDarkColor

    fun getResourceRetriever(): ResourceRetriever

    fun getSessionHandler(): SessionHandler

    fun getSoftKeyboardController(): SoftKeyboardController

    fun getUserRequester(): IUserRequester

    fun getVelocityUnit(): VelocityUnit

    fun getWeightUnit(): WeightUnit

    fun getWeightUnitSystem(): WeightUnitSystem

    fun getWifiManager(): WifiManager

    fun injectRunBeforeEachApiRequest(runBeforeEachApiRequest: RunBeforeEachApiRequest)

    fun getCleaner(): Cleaner

    //endregion
}
