/*
 * Implements the application component by hand: each getter either returns a value held by one of
 * its modules or builds an object and sets its fields directly. The builder requires the
 * application, branding and database modules and falls back to a default HttpModule, while the
 * unit module is always created here. Every object built here receives the same resource
 * retriever. User details, club features and API clients, however, are rebuilt for each object
 * that needs them. Distance and velocity units are derived from the length unit system, and the
 * weight unit from the weight unit system, all recomputed on each call.
 */
package velrato.android.common.injection.component

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import okhttp3.OkHttpClient
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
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
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.db.clubgoal.ClubGoalRepository
import velrato.android.common.domain.db.foodplan.FoodPlanDataMapper
import velrato.android.common.domain.encryption.CryptLib
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.prefs.IClubPrefsDataMapper
import velrato.android.common.domain.unitsystem.LengthUnitSystem
import velrato.android.common.domain.unitsystem.WeightUnitSystem
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.common.injection.module.ApplicationModule
import velrato.android.common.injection.module.ApplicationModule_ProvidesResourceRetrieverFactory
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
import velrato.android.virtuagym.domain.api.access.requester.FitnessAccessRequester
import velrato.android.virtuagym.domain.cleaner.task.coach.CoachClientsCleanTask
import velrato.android.virtuagym.domain.db.clubevent.ClubEventDataMapper
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.virtuagym.domain.prefs.FitnessClubPrefsDataMapper

/**
 * Stands in for the generated component of [ApplicationComponent]: each provision is built from the
 * modules given to the builder. The resource retriever is made once per component.
 */
class DaggerApplicationComponent private constructor(
    private val applicationModule: ApplicationModule,
    private val brandingModule: BrandingModule,
    private val databaseModule: DatabaseModule,
    private val httpModule: HttpModule
) : ApplicationComponent {

    /**
     * Created internally, so callers cannot supply their own unit module.
     */
    private val unitModule = UnitModule()

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls still build a single
     * retriever.
     */
    private val providedResourceRetriever: ResourceRetriever by lazy {
        ApplicationModule_ProvidesResourceRetrieverFactory.provideResourceRetriever(applicationModule)
    }

    class Builder {
        private var applicationModule: ApplicationModule? = null
        private var brandingModule: BrandingModule? = null
        private var databaseModule: DatabaseModule? = null
        private var httpModule: HttpModule? = null

        fun applicationModule(module: ApplicationModule): Builder = apply { applicationModule = module }

        fun brandingModule(module: BrandingModule): Builder = apply { brandingModule = module }

        fun databaseModule(module: DatabaseModule): Builder = apply { databaseModule = module }

        fun httpModule(module: HttpModule): Builder = apply { httpModule = module }

        /**
         * Returns the interface type. Missing required modules throw IllegalStateException, and a
         * missing HttpModule is replaced by a default instance.
         */
        fun build(): ApplicationComponent = DaggerApplicationComponent(
            checkNotNull(applicationModule) { "ApplicationModule must be set" },
            checkNotNull(brandingModule) { "BrandingModule must be set" },
            checkNotNull(databaseModule) { "DatabaseModule must be set" },
            httpModule ?: HttpModule()
        )
    }

    override fun getAccentColor(): AccentColor = brandingModule.accentColor

    override fun getPrimaryColor(): PrimaryColor = brandingModule.primaryColor

    override fun getPrimaryDarkColor(): PrimaryDarkColor = brandingModule.primaryDarkColor

    /**
     * This getter and getContext return the same module context.
     */
    override fun getApplicationContext(): Context = applicationModule.context

    override fun getContext(): Context = applicationModule.context

    override fun getAppPackage(): AppPackage = applicationModule.getAppPackage()

    override fun getAssetManager(): AssetManager = applicationModule.context.assets

    override fun getPackageManager(): PackageManager = applicationModule.context.packageManager

    override fun getConnectivityManager(): ConnectivityManager =
        applicationModule.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override fun getNotificationManager(): NotificationManager =
        applicationModule.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * This one service is taken from the application context rather than from the module's context
     * directly.
     */
    override fun getWifiManager(): WifiManager =
        applicationModule.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /** The module provides no crypt library. */
    override fun getCryptLib(): CryptLib? = null

    /**
     * The database belongs to the module and is not opened here.
     */
    override fun getDatabase(): SQLiteDatabase = databaseModule.database

    /**
     * A new converter is made on each call, as is the keyboard controller below.
     */
    override fun getDimensionConverter(): DimensionConverter = DimensionConverter(applicationModule.context)

    override fun getSoftKeyboardController(): SoftKeyboardController = SoftKeyboardController(applicationModule.context)

    override fun getLengthUnitSystem(): LengthUnitSystem = UnitModule_ProvideLengthUnitSystemFactory.provideLengthUnitSystem(unitModule)

    override fun getWeightUnitSystem(): WeightUnitSystem = UnitModule_ProvideWeightUnitSystemFactory.provideWeightUnitSystem(unitModule)

    /**
     * Each call builds its own length unit system to derive the distance unit; the velocity unit
     * does the same.
     */
    override fun getDistanceUnit(): DistanceUnit = UnitModule_ProvideDistanceUnitFactory.provideDistanceUnit(unitModule, getLengthUnitSystem())

    override fun getVelocityUnit(): VelocityUnit = UnitModule_ProvideVelocityUnitFactory.provideVelocityUnit(unitModule, getLengthUnitSystem())

    override fun getWeightUnit(): WeightUnit = UnitModule_ProvideWeightUnitFactory.provideWeightUnit(unitModule, getWeightUnitSystem())

    /**
     * Uses whichever HttpModule build settled on, given or default.
     */
    override fun getOkHttpClient(): OkHttpClient = HttpModule_ProvidesHttpClientFactory.provideOkHttpClient(httpModule)

    /**
     * A new PlatformUrl is made on each call, sharing the component's resource retriever.
     */
    override fun getPlatformUrl(): PlatformUrl = PlatformUrl().apply { resourceRetriever = this@DaggerApplicationComponent.providedResourceRetriever }

    override fun getResourceRetriever(): ResourceRetriever = providedResourceRetriever

    override fun getSessionHandler(): SessionHandler = applicationModule.getSessionHandler()

    override fun getCleaner(): Cleaner = applicationModule.getCleaner()

    /**
     * Each requester gets a new API client from createApiClient and the module's app package.
     */
    override fun getAccessRequester(): IAccessRequester = FitnessAccessRequester().apply {
        resourceRetriever = this@DaggerApplicationComponent.providedResourceRetriever
        apiClient = createApiClient()
        fitnessAppPackage = getAppPackage()
    }

    override fun getClubRequester(): IClubRequester = ClubRequester().apply { apiClient = createApiClient() }

    /**
     * The user mapper gets its own UserDetails, separate from any other requester's.
     */
    override fun getUserRequester(): IUserRequester = UserRequester().apply {
        apiClient = createApiClient()
        userMapper = UserMapper().apply { userDetails = createUserDetails() }
    }

    /**
     * Each call builds a new clean task, with a new instance of each of its data mappers.
     */
    override fun getClubPrefsDataMapper(): IClubPrefsDataMapper = FitnessClubPrefsDataMapper().apply {
        resourceRetriever = this@DaggerApplicationComponent.providedResourceRetriever
        clubFeatures = createClubFeatures()
        coachClientsCleanTask = CoachClientsCleanTask().apply {
            coachClientDataMapper = CoachClientDataMapper().apply { coachClientMapper = CoachClientMapper() }
            planInstanceDataMapper = PlanInstanceDataMapper()
            bodyMetricDataMapper = BodyMetricDataMapper()
            foodPlanDataMapper = FoodPlanDataMapper()
            clubEventDataMapper = ClubEventDataMapper()
        }
    }

    /**
     * Fills fields on an object created elsewhere instead of returning one. Counting the direct
     * calls and the two club-features builds, one injection creates six separate UserDetails.
     */
    override fun injectRunBeforeEachApiRequest(runBeforeEachApiRequest: RunBeforeEachApiRequest) {
        runBeforeEachApiRequest.userDetails = createUserDetails()
        runBeforeEachApiRequest.firebaseAnalyticsInteractor = FirebaseAnalyticsInteractor(applicationModule.context).apply {
            userDetails = createUserDetails()
            clubFeatures = createClubFeatures()
            goalRetrieveInteractor = GoalRetrieveInteractor().apply {
                resourceRetriever = this@DaggerApplicationComponent.providedResourceRetriever
                clubGoalRepository = ClubGoalRepository().apply {
                    mapper = ClubGoalMapper().apply { userDetails = createUserDetails() }
                    userDetails = createUserDetails()
                }
                clubFeatures = createClubFeatures()
            }
        }
    }

    /**
     * Shared by the three requester getters. Each client gets its own ApiErrorHandler.
     */
    private fun createApiClient(): ApiClient = ApiClient().apply {
        resourceRetriever = this@DaggerApplicationComponent.providedResourceRetriever
        apiErrorHandler = ApiErrorHandler()
    }

    /**
     * Nothing is shared between calls except the context and the resource retriever.
     */
    private fun createUserDetails(): UserDetails = UserDetails().apply {
        context = applicationModule.context
        resourceRetriever = this@DaggerApplicationComponent.providedResourceRetriever
        weightConverter = WeightConverter()
    }

    /**
     * Each ClubFeatures carries yet another UserDetails built by createUserDetails.
     */
    private fun createClubFeatures(): ClubFeatures = ClubFeatures().apply {
        context = applicationModule.context
        userDetails = createUserDetails()
    }

    companion object {
        /**
         * JvmStatic lets Java code call builder() on the class itself.
         */
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
