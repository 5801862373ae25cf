package velrato.android.common.domain.sync.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.SyncBus
import velrato.android.logging.Logger
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx1.await
import kotlinx.coroutines.withContext
import rx.Single

/**
 * Abstract WorkManager Worker implementation for syncing data.
 */
abstract class SyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    @Inject
    lateinit var networkDetector: NetworkDetector
    @Inject
    lateinit var syncBus: SyncBus
    @Inject
    lateinit var apiClient: RetrofitApiClient

    /**
     * The type of this [SyncWorker] instance.
     */
    abstract fun getWorkerType(): SyncWorkerManager.SyncWorkerType

    /**
     * Prepare the sync by performing any pre-work.
     */
    abstract fun prepareSync()

    /**
     * Create the actual sync implementation of this [SyncWorker] instance. This is run on the IO dispatcher. When the
     * sync is finished, an 'onSuccess(..)' of the returned [Single] will cause the work to finish successfully, while
     * an 'onError(..)' will cause the sync to finish with a failure.
     */
    abstract fun getSyncTasks(): Single<Number>

    /**
     * Encapsulate common data related to this Sync Worker and whether we should interfere with it.
     */
    class SyncFailure {

        // Reason why we're interfering with the sync.
        enum class Type constructor(val technicalName: String) {
            NO_NETWORK("no_network"),
            TIME_LIMIT("time_limit"),
            HIGH_LOAD("high_load"),
            EXCEPTION("exception");

            companion object {

                // Unknown technical names map to EXCEPTION.
                @JvmStatic
                fun fromString(technicalName: String): Type {
                    enumValues<Type>().forEach {
                        if (it.technicalName == technicalName) {
                            return it
                        }
                    }
                    return EXCEPTION
                }
            }
        }

        lateinit var reason: Type
        lateinit var message: String

        constructor(reason: Type, message: String = "") {
            this.reason = reason
            this.message = message
        }

        // A throwable without a message gives an empty message.
        constructor(throwable: Throwable) : this(Type.EXCEPTION, throwable.message ?: "")

        // Reverse of data below. Missing keys give EXCEPTION with an empty message.
        constructor(data: Data) : this(Type.fromString(data.getString("reason") ?: ""), data.getString("message") ?: "")

        // Built once on first access, so later changes to reason or message do not show up in it.
        val data: Data by lazy {
            Data.Builder()
                .putString("reason", reason.technicalName)
                .putString("message", message)
                .build()
        }
    }

    /**
     * Decide whether to skip the high load check. Defaults to skipping the check.
     * Override to sync even on a high load.
     */
    open fun shouldSkipHighLoadCheck(): Boolean = true

    /**
     * Decide whether Auto Sync is usually allowed. Defaults to allowed.
     * Override to require a manual sync initiation.
     */
    open fun isAutoSyncAllowed(): Boolean = true

    /**
     * Check if we should trigger sync.
     * We sync if:
     *   * the saved sync timestamp is not older than the last sync start, or a minute has passed since that start
     *   * an auto-sync isn't forbidden
     *   * the user is registered
     *   * the account-error flag is not set
     */
    open fun shouldTriggerAutoSync(): Boolean {
        val savedRemoteTimestamp = CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.SYNC)
        val lastSyncStartedTimestamp = Timestamp.fromMillis(VelratoAppBase.prefs.sharedPreferences.getLong("timestamp_last_sync_started", 0))
        // With no recorded start the default is 0, so the elapsed time is huge and this is true. A
        // start 30000 ms ago gives 30000 < 60000, so this is false.
        val intervalElapsedSinceLastSync = System.currentTimeMillis() - lastSyncStartedTimestamp.getMillis() >= TimeUnit.MINUTES.toMillis(1)

        // The saved timestamp is written after every sync attempt, success or error, so a value
        // older than the last start means a sync started and has not finished. That case blocks
        // auto sync until one minute after that start.
        if (((savedRemoteTimestamp.getMillis() >= lastSyncStartedTimestamp.getMillis()) || intervalElapsedSinceLastSync) && isAutoSyncAllowed()) {
            if (!VelratoAppBase.prefs.isLoggedIn) {
                Logger.log("triggerAutoSync: NO: not registered")
            } else {
                Logger.log("triggerAutoSync: have network connectivity")
                if (!VelratoAppBase.prefs.sharedPreferences.getBoolean("acount_error", false)) {
                    Logger.log("triggerAutoSync: account error flag not set")
                    return true
                } else {
                    Logger.log("triggerAutoSync: NO: account-error flag was set")
                }
            }
        }

        // At least one of those checks did not pass.
        return false
    }

    /**
     * Check whether the server is under high load. Also returns true if the server is unable to respond.
     */
    private suspend fun isServerUnderHighLoad(): Boolean {
        // Any unsuccessful response or thrown error counts as high load, so the sync is skipped
        // rather than attempted when the server status is unknown.
        return try {
            val response = apiClient.serverStatusApiClient.getApiServerStatus()
            !response.isSuccessful
        } catch (throwable: Throwable) {
            true
        }
    }

    /**
     * Finish the Sync, i.e. tell the system that the sync was completed successfully.
     */
    open fun finishSync(): Result {
        val options = CommonSyncTimestampTracker.Options.SYNC
        syncBus.postSyncFinished(options)
        // Marks the sync as finished for shouldTriggerAutoSync, which compares this timestamp with
        // the last start.
        CommonSyncTimestampTracker.setTimestamp(options, Timestamp.now())
        Logger.log("----------END-SYNC----------")
        return Result.success()
    }

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            /**
             * Perform any work that needs to be done pre-sync.
             */
            prepareSync()

            /*
             * First, we're going to check if we can actually sync.
             */
            if (!networkDetector.isConnected()) {
                return@withContext handleFailure(this@SyncWorker, SyncFailure(SyncFailure.Type.NO_NETWORK))
            } else if (!shouldTriggerAutoSync()) {
                // Only sync when an (auto) sync should be triggered.
                return@withContext handleFailure(this@SyncWorker, SyncFailure(SyncFailure.Type.TIME_LIMIT))
            } else if (!shouldSkipHighLoadCheck()) {
                // Only reached when a subclass opts in to the check, since it costs an extra
                // network call before syncing.
                val workerWillFinishOnHighLoad = isServerUnderHighLoad()
                if (workerWillFinishOnHighLoad) {
                    return@withContext handleFailure(this@SyncWorker, SyncFailure(SyncFailure.Type.HIGH_LOAD))
                }
            }

            try {
                Logger.log("----------START-SYNC-${getWorkerType().workerClass}---------")

                val now = Timestamp.now().getMillis()
                // Recorded before the sync runs so that shouldTriggerAutoSync can tell an
                // unfinished sync from a finished one.
                VelratoAppBase.prefs.sharedPreferences.edit().putLong("timestamp_last_sync_started", now).apply()

                /**
                 * This is where we actually sync.
                 */
                getSyncTasks().await()

                return@withContext finishSync()
            } catch (throwable: Throwable) {
                // Errors that are not an HttpError are posted as null.
                syncBus.postHttpError(throwable as? HttpError)

                val failure = SyncFailure(throwable)
                // Stamped on error too, so the next auto sync is not held back by the one-minute
                // guard.
                CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.SYNC, Timestamp.now())
                Logger.log("----------SYNC ENCOUNTERED AN ERROR----------")
                return@withContext Result.failure(failure.data)
            }
        }
    }

    companion object {

        private fun handleFailure(worker: SyncWorker, failure: SyncFailure): ListenableWorker.Result {
            when (failure.reason) {
                SyncFailure.Type.NO_NETWORK -> {
                    Logger.log("----------NO NETWORK TO SYNC: ${worker.getWorkerType().technicalName}----------")
                    worker.syncBus.postNoConnectionError()
                }
                SyncFailure.Type.TIME_LIMIT -> {
                    Logger.log("----------NOT ALLOWED TO SYNC: ${worker.getWorkerType().technicalName}----------")
                    worker.syncBus.postSyncNotAllowed()
                }
                SyncFailure.Type.HIGH_LOAD -> {
                    Logger.log("----------NOT ALLOWED TO SYNC BECAUSE OF HIGH SERVER LOAD: ${worker.getWorkerType().technicalName}----------")
                    worker.syncBus.postSyncNotAllowed()
                    // Only high load is also logged as an exception.
                    Logger.log(SyncCancelledException("${worker.getWorkerType().technicalName} was cancelled for reason: ${failure.reason.technicalName}"))
                }
                else -> {
                    Logger.log("----------SYNC FAILED----------")
                }
            }

            // Every skip reason ends as a failure, not a retry. The reason travels in the output
            // data and can be read back through SyncFailure(Data).
            return ListenableWorker.Result.failure(failure.data)
        }
    }

    class SyncCancelledException(message: String) : Throwable(message)
}
