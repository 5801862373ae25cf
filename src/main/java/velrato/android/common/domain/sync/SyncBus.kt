package velrato.android.common.domain.sync

import velrato.android.common.data.RxBus
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.logging.Logger
import javax.inject.Inject
import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject

/**
 * Bus that publishes finished syncs and sync errors.
 */
class SyncBus @Inject constructor() : RxBus() {

    /**
     * The subjects live in the companion object, so all SyncBus instances share them, and a post
     * from one reaches subscribers of any other.
     */
    companion object {
        @JvmField
        val syncFinishedObservable = PublishSubject.create<SyncOptions>()

        @JvmField
        val httpErrorObservable = PublishSubject.create<HttpError>()
        @JvmField
        val noConnectionErrorObservable = PublishSubject.create<Void>()

        @JvmField
        val sNotAllowedToSyncObservable = PublishSubject.create<Void>()
        @JvmField
        val sCancelSyncObservable = PublishSubject.create<Void>()
    }

    /**
     * PublishSubject delivers only to current subscribers. A sync finished before subscribing is
     * never replayed.
     */
    fun postSyncFinished(option: SyncOptions) {
        Logger.log("$option sync finished event sent", "SyncBus")
        syncFinishedObservable.onNext(option)
    }

    /** Reports a failed sync request; null when the failure was not an HTTP error. */
    fun postHttpError(error: HttpError?) {
        Logger.log("sync http error event sent", "SyncBus")
        if (error != null) httpErrorObservable.onNext(error)
    }

    /** Reports that a sync could not start for lack of a connection. */
    fun postNoConnectionError() {
        Logger.log("sync no connection event sent", "SyncBus")
        noConnectionErrorObservable.onNext(null)
    }

    /** Reports that a sync was not allowed to run (e.g. the server is under high load). */
    fun postSyncNotAllowed() {
        Logger.log("sync not allowed event sent", "SyncBus")
        sNotAllowedToSyncObservable.onNext(null)
    }

    fun subscribeSyncNotAllowed(action: Action1<Void>): Subscription {
        return subscribe(sNotAllowedToSyncObservable, action)
    }

    fun subscribeSyncFinished(action: OnSyncFinishedAction): Subscription {
        return subscribe(syncFinishedObservable, action)
    }

    fun subscribeHttpError(action: Action1<HttpError>): Subscription {
        return subscribe(httpErrorObservable, action)
    }

    fun subscribeNoConnectionError(action: Action1<Void>): Subscription {
        return subscribe(noConnectionErrorObservable, action)
    }
}
