/*
 * Sets up the application process. At construction it fixes the build flavour settings, and in
 * onCreate it opens the fitness database, wires dependency injection, and starts a background task
 * for notification channels and crash-report metadata. It registers itself with the process
 * lifecycle, so going to the background schedules a workout reminder and enqueues a sync, and
 * returning to the foreground raises the started and sync flags. The order in onCreate matters:
 * the common injector factory is set before injection, and the injected user mapper is used only
 * inside the task that runs after injection.
 */
package velrato.android.virtuagym

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkInfo

import com.google.firebase.crashlytics.FirebaseCrashlytics

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.LifecycleWorkStateObserver
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.notification.NotificationType
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.db.FitnessDatabase
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType

import javax.inject.Inject

import rx.Single
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers

open class Virtuagym : VelratoAppBase("VirtuaGym.prefs", "PREFS_SECRET_PLACEHOLDER"), Configuration.Provider,
        LifecycleObserver {

    /**
     * database is assigned in onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    companion object {

        /** The database used by this app. */
        lateinit var database: FitnessDatabase
    }

    /**
     * This field and the two below are set by injectVirtuagym in onCreate; the lifecycle handlers
     * and the startup task read them.
     */
    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var reminderNotificationController: ReminderNotificationController

    @Inject
    lateinit var userMapper: UserMapper

    /**
     * Set when the app comes to the foreground.
     */
    var isStarted: Boolean? = true
        /**
         * Only this class can write it, and onAppStarted sets it to true.
         */
        private set

    /**
     * Set when the app comes to the foreground; cleared by the home screen when it pauses, after
     * it has synced on resume.
     */
    var shouldSyncFromBackground: Boolean = true

    /**
     * Runs at construction, before attachBaseContext and onCreate, so the flavour values are in
     * place for everything that reads them later in startup.
     */
    init {
        // Configure the build flavour of this app.
        BuildFlavourConfig.flavourName = "cma"
        BuildFlavourConfig.isWhiteLabel = true
        BuildFlavourConfig.clubId = 56456
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Comes after super.attachBaseContext so that MultiDex finds the base context already
        // attached.
        MultiDex.install(this)
    }

    /**
     * WorkManager gets its configuration from this Configuration.Provider getter, which logs only
     * messages at INFO level and above.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
                .setMinimumLoggingLevel(Log.INFO)
                .build()


    /**
     * Called through the process lifecycle when the app as a whole leaves the foreground; it
     * schedules the workout reminder before enqueueing the sync.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        reminderNotificationController.scheduleWorkoutReminder()
        // Enqueue a sync on app close. KEEP leaves an already queued work item in place.
        val workInfoLiveData: LiveData<List<WorkInfo>> = syncWorkerManager.enqueueSync(
                FitnessSyncWorkerType.TO_BACKGROUND_SYNC.type,
                ExistingWorkPolicy.KEEP)
        // observeForever binds no lifecycle owner, so the lifecycle never removes this observer;
        // it is handed the same LiveData it watches.
        workInfoLiveData.observeForever(LifecycleWorkStateObserver(workInfoLiveData, {}, null, {}))
    }

    /**
     * Raising both flags on every return to the foreground makes the home screen sync again on its
     * next resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppStarted() {
        isStarted = true
        shouldSyncFromBackground = true
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        MultiDex.install(this)

        database = FitnessDatabase(baseContext, "virtuagym.db")
        // Open the database at app start so it gets created and migrated.
        database.writableDatabase
        // Registers the ON_START and ON_STOP handlers of this class with the process-wide
        // lifecycle.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // create the common component.
        CommonInjector.factory = Injector.ComponentFactory(this)
        // create the specific injector.
        Injector.getApplicationComponent().injectVirtuagym(this)

        // Runs channel setup and crash-report keys on the io scheduler, so loading the current
        // user does not block the main thread; the emitted 0 only signals completion, and any
        // exception is handed to OnErrorLogException.
        Single.create<Any> {
            // Create notification channels.
            createNotificationChannels()

            // Add crash reporting information.
            val user = userMapper.loadCurrentUser()
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setUserId(user.guid.toString())
            crashlytics.setCustomKey("AUTHTYPE", prefs.authType)
            // A missing timezone or language is reported as an empty string rather than left
            // unset.
            crashlytics.setCustomKey("TIMEZONE", user.timezone ?: "")
            crashlytics.setCustomKey("LANGUAGE", user.language ?: "")
            // The club id and the pro flag are converted with toString because these custom keys
            // are set as strings.
            crashlytics.setCustomKey("CLUB_ID", prefs.primaryClubId.toString())
            crashlytics.setCustomKey("IS_PRO", user.isProAthlete.toString())
            it.onSuccess(0)
        }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    /* Do nothing */
                }, OnErrorLogException())

        // Restore the default creation hooks of RxJava.
        RxJavaHooks.resetAssemblyTracking()
    }

    /**
     * Reports the version name from BuildConfig as the base app's extra information.
     */
    override val extraInfo = BuildConfig.VERSION_NAME

    private fun createNotificationChannels() {
        // Notification channels exist only from Android O (API 26); on older versions nothing is
        // created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = applicationContext
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Android lets an existing channel be created again on each start and keeps any
            // settings the user has changed on it.
            notificationManager.createNotificationChannels(listOf(
                    NotificationChannel(
                            "virtuagym_push_notifications",
                            "Virtuagym - Push Notifications",
                            NotificationManager.IMPORTANCE_LOW)
                            .apply {
                                // Every channel turns lights off except the event reminder
                                // channel, and the media controls channel leaves lights and
                                // vibration at the system defaults.
                                enableLights(false)
                                enableVibration(true)
                            },

                    NotificationChannel(
                            "virtuagym_neo_health_go_reminders",
                            "Virtuagym - Neo Health Go",
                            NotificationManager.IMPORTANCE_LOW)
                            .apply {
                                enableLights(false)
                                enableVibration(false)
                            },

                    NotificationChannel(
                            NotificationType.WORKOUT.notificationChannel,
                            "Virtuagym - Workout Reminder",
                            NotificationManager.IMPORTANCE_LOW)
                            .apply {
                                enableLights(false)
                                enableVibration(true)
                            },

                    NotificationChannel(
                            NotificationType.CLASS_REMINDER.notificationChannel,
                            "Virtuagym - Event Reminder",
                            NotificationManager.IMPORTANCE_HIGH)
                            .apply {
                                // The event reminder channel is the only one at high importance,
                                // so its notifications can show as heads-up alerts.
                                enableLights(true)
                                enableVibration(true)
                            },
                    NotificationChannel(
                            NotificationType.MEDIA_CONTROLS.notificationChannel,
                            "Virtuagym - Media Controls",
                            NotificationManager.IMPORTANCE_DEFAULT
                    )
            ))
        }
    }
}
