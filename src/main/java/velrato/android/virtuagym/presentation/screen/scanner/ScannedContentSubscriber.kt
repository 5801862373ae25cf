/*
 * Wraps the interactor as an Rx1 Single. On subscribe, it inserts activities and then body
 * metrics, and emits firstBodyMetricType or the first exception.
 */
package velrato.android.virtuagym.presentation.screen.scanner

import velrato.android.virtuagym.presentation.screen.scanner.model.QrContentJsonModel
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber

class ScannedContentSubscriber<T : Any>(
    val interactor: JsonQrContentInteractor,
    val model: QrContentJsonModel

) : Single.OnSubscribe<T> {

    override fun call(subscriber: SingleSubscriber<in T>) {
        val result = try {
            // runBlocking blocks the subscribing thread until both inserts finish. The result may
            // be null when no metric had a type.
            runBlocking {
                val insertedActivitiesCount = interactor.insertActivities(model)
                val insertedBodyMetricsCount = interactor.insertBodymetrics(model)
                interactor.firstBodyMetricType
            }
        } catch (e: Exception) {
            subscriber.onError(e)
            return
        }
        @Suppress("UNCHECKED_CAST")
        subscriber.onSuccess(result as T)
    }
}
