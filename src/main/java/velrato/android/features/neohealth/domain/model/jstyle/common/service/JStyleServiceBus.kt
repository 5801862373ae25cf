/*
 * Defines the events that a J-Style band service publishes and screens subscribe to. Each subclass
 * routes its model's data through the abstract publish and subscribe methods. Disconnects, packet
 * counts, the end of a transfer and the device name event go through companion subjects that every
 * subclass shares.
 */
package velrato.android.features.neohealth.domain.model.jstyle.common.service

import velrato.android.common.data.RxBus
import velrato.android.features.neohealth.domain.model.jstyle.common.response.model.ActivityForDay
import velrato.android.features.neohealth.domain.model.jstyle.common.response.model.DetailedActivityForDay
import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject

/**
 * What a J-Style band service tells the screens: each band model has its own subjects for its
 * data; the progress of a sync is shared.
 */
abstract class JStyleServiceBus : RxBus() {

    abstract fun publishSync()
    abstract fun publishConnect()
    /**
     * The reading is nullable, so a missing heart rate can be published too.
     */
    abstract fun publishHeartRate(bpm: Int?)
    abstract fun publishActivityForDay(activityForDay: ActivityForDay)
    abstract fun publishDetailedActivityForDay(detailedActivityForDay: DetailedActivityForDay)
    abstract fun publishReminderUpdate()
    abstract fun publishReminder()
    abstract fun subscribeToReminder(action: Action1<*>): Subscription
    abstract fun subscribeToActivityForDay(action: Action1<ActivityForDay>): Subscription
    abstract fun subscribeToDetailedActivityForDay(action: Action1<DetailedActivityForDay>): Subscription

    /**
     * These events carry no value: null is emitted, and subscribers should ignore the argument.
     */
    fun postDeviceDisconnected() = deviceDisconnectedSubject.onNext(null)

    fun postAllPacketsReceived() = allPacketsReceivedSubject.onNext(null)

    fun postDeviceNameSet() = deviceNameSetSubject.onNext(null)

    fun postPacketsRemaining(count: Int) = packetsRemainingSubject.onNext(count)

    fun subscribeToAllPacketsReceived(action: Action1<Any>): Subscription = subscribe(allPacketsReceivedSubject, action)

    fun subscribeToDeviceDisconnected(action: Action1<Any>): Subscription = subscribe(deviceDisconnectedSubject, action)

    fun subscribeToPacketsRemaining(action: Action1<Int>): Subscription = subscribe(packetsRemainingSubject, action)

    companion object {
        // Companion subjects exist once per process, so a disconnect posted through any model's
        // bus reaches the subscribers of every model; as a PublishSubject, it doesn't replay
        // anything posted before a subscription.
        val deviceDisconnectedSubject: PublishSubject<Any?> = PublishSubject.create()
        val allPacketsReceivedSubject: PublishSubject<Any?> = PublishSubject.create()
        val deviceNameSetSubject: PublishSubject<Any?> = PublishSubject.create()
        val packetsRemainingSubject: PublishSubject<Int> = PublishSubject.create()
    }
}
