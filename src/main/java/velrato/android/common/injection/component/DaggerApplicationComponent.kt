package velrato.android.common.injection.component

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import okhttp3.OkHttpClient
import velrato.android.common.data.AppPackage
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.RunBeforeEachApiRequest
import velrato.android.common.data.api.errorhandling.ApiErrorHandler
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.access.AccessRequester
import velrato.android.common.domain.api.access.requester.IAccessRequester
import velrato.android.common.domain.api.club.requester.ClubRequester
import velrato.android.common.domain.api.club.requester.IClubRequester
import velrato.android.common.domain.api.user.requester.IUserRequester
import velrato.android.common.domain.api.user.requester.UserRequester
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.branding.PrimaryDarkColor
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.encryption.CryptLib
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.prefs.ClubPrefsDataMapper
import velrato.android.common.domain.prefs.IClubPrefsDataMapper
import velrato.android.common.domain.unitsystem.LengthUnitSystem
import velrato.android.common.domain.unitsystem.WeightUnitSystem
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.common.injection.module.ApplicationModule
import velrato.android.common.injection.module.BrandingModule
import velrato.android.common.injection.module.DatabaseModule
import velrato.android.common.injection.module.HttpModule
import velrato.android.common.injection.module.HttpModule_ProvidesHttpClientFactory
import velrato.android.common.injection.module.UnitModule
import velrato.android.common.injection.module.UnitModule_ProvideDistanceUnitFactory
import velrato.android.common.injection.module.UnitModule_ProvideLengthUnitSystemFactory
import velrato.android.common.injection.module.UnitModule_ProvideVelocityUnitFactory
import velrato.android.common.injection.module.UnitModule_ProvideWeightUnitFactory
import velrato.android.common.injection.module.UnitModule_ProvideWeightUnitSystemFactory
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.resource.ResourceRetrieverImpl

/**
 * Generated-form component of the common application graph: every provision comes from the modules
 * handed to the builder; objects without a module binding are built new on each call.
 */
class DaggerApplicationComponent private constructor(
    private val applicationModule: ApplicationModule,
    private val brandingModule: BrandingModule,
    private val databaseModule: DatabaseModule,
    private val httpModule: HttpModule
) : ApplicationComponent {

    private val unitModule = UnitModule()

    class Builder {
        private var applicationModule: ApplicationModule? = null
        private var brandingModule: BrandingModule? = null
        private var databaseModule: DatabaseModule? = null
        private var httpModule: HttpModule? = null

        fun applicationModule(module: ApplicationModule): Builder = apply { applicationModule = module }

        fun brandingModule(module: BrandingModule): Builder = apply { brandingModule = module }

        fun databaseModule(module: DatabaseModule): Builder = apply { databaseModule = module }

        fun httpModule(module: HttpModule): Builder = apply { httpModule = module }

        fun build(): DaggerApplicationComponent = DaggerApplicationComponent(
            checkNotNull(applicationModule) { "applicationModule must be set" },
            checkNotNull(brandingModule) { "brandingModule must be set" },
            checkNotNull(databaseModule) { "databaseModule must be set" },
            httpModule ?: HttpModule()
        )
    }

    override fun getAccentColor(): AccentColor = brandingModule.accentColor

    override fun getAccessRequester(): IAccessRequester = AccessRequester().apply {
        resourceRetriever = getResourceRetriever()
        apiClient = apiClient()
    }

    override fun getApplicationContext(): Context = applicationModule.context

    override fun getAppPackage(): AppPackage = applicationModule.getAppPackage()

    override fun getAssetManager(): AssetManager = applicationModule.context.assets

    override fun getClubPrefsDataMapper(): IClubPrefsDataMapper = ClubPrefsDataMapper()

    override fun getClubRequester(): IClubRequester = ClubRequester().apply { apiClient = apiClient() }

    override fun getConnectivityManager(): ConnectivityManager =
        applicationModule.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override fun getContext(): Context = applicationModule.context

    override fun getCryptLib(): CryptLib? = runCatching { CryptLib() }.getOrNull()

    override fun getDatabase(): SQLiteDatabase = databaseModule.database

    override fun getDimensionConverter(): DimensionConverter = DimensionConverter(applicationModule.context)

    override fun getDistanceUnit(): DistanceUnit =
        UnitModule_ProvideDistanceUnitFactory.provideDistanceUnit(unitModule, getLengthUnitSystem())

    override fun getLengthUnitSystem(): LengthUnitSystem =
        UnitModule_ProvideLengthUnitSystemFactory.provideLengthUnitSystem(unitModule)

    override fun getNotificationManager(): NotificationManager =
        applicationModule.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    override fun getOkHttpClient(): OkHttpClient = HttpModule_ProvidesHttpClientFactory.provideOkHttpClient(httpModule)

    override fun getPackageManager(): PackageManager = applicationModule.context.packageManager

    override fun getPlatformUrl(): PlatformUrl = PlatformUrl().apply { resourceRetriever = getResourceRetriever() }

    override fun getPrimaryColor(): PrimaryColor = brandingModule.primaryColor

    override fun getPrimaryDarkColor(): PrimaryDarkColor = brandingModule.primaryDarkColor

    override fun getResourceRetriever(): ResourceRetriever = ResourceRetrieverImpl(applicationModule.context)

    override fun getSessionHandler(): SessionHandler = applicationModule.getSessionHandler()

    override fun getSoftKeyboardController(): SoftKeyboardController = SoftKeyboardController(applicationModule.context)

    override fun getUserRequester(): IUserRequester = UserRequester().apply {
        apiClient = apiClient()
        userMapper = UserMapper().apply { userDetails = userDetails() }
    }

    override fun getVelocityUnit(): VelocityUnit =
        UnitModule_ProvideVelocityUnitFactory.provideVelocityUnit(unitModule, getLengthUnitSystem())

    override fun getWeightUnit(): WeightUnit =
        UnitModule_ProvideWeightUnitFactory.provideWeightUnit(unitModule, getWeightUnitSystem())

    override fun getWeightUnitSystem(): WeightUnitSystem =
        UnitModule_ProvideWeightUnitSystemFactory.provideWeightUnitSystem(unitModule)

    override fun getWifiManager(): WifiManager =
        applicationModule.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    override fun injectRunBeforeEachApiRequest(runBeforeEachApiRequest: RunBeforeEachApiRequest) {
        runBeforeEachApiRequest.userDetails = userDetails()
        runBeforeEachApiRequest.firebaseAnalyticsInteractor =
            FirebaseAnalyticsInteractor(applicationModule.context).apply { userDetails = userDetails() }
    }

    override fun getCleaner(): Cleaner = applicationModule.getCleaner()

    private fun apiClient(): ApiClient = ApiClient().apply {
        resourceRetriever = getResourceRetriever()
        apiErrorHandler = ApiErrorHandler()
    }

    private fun userDetails(): UserDetails = UserDetails().apply {
        context = applicationModule.context
        resourceRetriever = getResourceRetriever()
        weightConverter = WeightConverter()
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
