/*
 * Runs a wearable's Bluetooth LE session as a started Android service: it sends queued command
 * packets, gathers the replies and turns them into daily body metrics, sleep and steps activities.
 * onCreate builds one PacketQueue shared by the PacketScheduler, which sends on a 500 ms tick once
 * the device connects, and the PacketReceiver. onCharacteristicChanged collects reply packets,
 * decodes complete days and publishes them on the JStyleServiceBus, and this service's own bus
 * subscriptions gather them into two lists. When the queue empties, the bus signals that all
 * packets arrived; the collected days are then saved on io threads, after which the device is
 * disconnected and the service stops. Subclasses supply the injection component and their own
 * cleanup.
 */
package velrato.android.features.neohealth.domain.model.jstyle.common.service

import android.app.Service
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Intent
import android.os.IBinder
import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.features.neohealth.data.bluetooth.BLEController
import velrato.android.features.neohealth.data.bluetooth.BLEDevice
import velrato.android.features.neohealth.domain.model.jstyle.common.protocol.JStyleProtocol
import velrato.android.features.neohealth.domain.model.jstyle.common.response.model.ActivityForDay
import velrato.android.features.neohealth.domain.model.jstyle.common.response.model.ActivityForDayMapper
import velrato.android.features.neohealth.domain.model.jstyle.common.response.model.DetailedActivityForDay
import velrato.android.features.neohealth.domain.model.jstyle.common.response.model.DetailedActivityForDayMapper
import velrato.android.features.neohealth.injection.component.JStyleServiceComponent
import velrato.android.logging.Logger
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import rx.Observable
import rx.Single
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Unchecked casts to Single<Number> below let singles with different result types go into one list
 * to be zipped together.
 */
@Suppress("UNCHECKED_CAST")
abstract class JStyleService : Service(), BLEController.Listener {

    @Inject lateinit var bleController: BLEController
    @Inject lateinit var jStyleServiceBus: JStyleServiceBus
    @Inject lateinit var jStyleActivityInteractor: JStyleActivityInteractor
    @Inject lateinit var packetReceiver: PacketReceiver
    /**
     * Not injected: onCreate creates it, so anything that reaches the scheduler needs onCreate to
     * have run first.
     */
    lateinit var packetScheduler: PacketScheduler
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var bodyMetricDataMapper: BodyMetricDataMapper
    @Inject lateinit var activityForDayMapper: ActivityForDayMapper
    @Inject lateinit var detailedActivityForDayMapper: DetailedActivityForDayMapper

    /**
     * Holds the bus listeners and the save pipeline; every disconnect path clears it, which also
     * ends the bus listeners set up in onCreate.
     */
    var subscriptions = CompositeSubscription()
    /**
     * Filled by the bus listener as days are decoded and emptied once all packets have arrived, so
     * each sync starts from an empty list.
     */
    var activitiesForDay: MutableList<ActivityForDay> = mutableListOf()
    var detailedActivitiesForDay: MutableList<DetailedActivityForDay> = mutableListOf()

    abstract fun getComponent(): JStyleServiceComponent

    /**
     * Called only on the successful save path, after the device has disconnected and before the
     * sync is published.
     */
    abstract fun onServiceCleanup()

    override fun onCreate() {
        super.onCreate()

        // Must come first, because the lines below use the injected packetReceiver and
        // jStyleServiceBus.
        injectDependencies()

        // A single queue instance: the scheduler sends from it and the receiver drops its head
        // once a request has been fully answered.
        val queue = PacketQueue()
        packetScheduler = PacketScheduler()
        packetScheduler.queue = queue
        packetReceiver.packetQueue = queue

        subscriptions.add(jStyleServiceBus.subscribeToActivityForDay(Action1<ActivityForDay> {
            activitiesForDay.add(it)
        }))

        subscriptions.add(jStyleServiceBus.subscribeToDetailedActivityForDay(Action1<DetailedActivityForDay> {
            detailedActivitiesForDay.add(it)
        }))

        // Runs once the queue is empty. It builds one batch of saves from everything collected
        // during the sync.
        subscriptions.add(jStyleServiceBus.subscribeToAllPacketsReceived(Action1<Any> {

            val observables = mutableListOf<Single<Number>>()
            val stepsAndBodyMetrics = ArrayList<BodyMetric>()

            val singlesForActivities = mutableListOf<Single<Number>>()
            val singlesForDetailedActivities = mutableListOf<Single<Number>>()

            // The next-day lookup below only compares neighbouring entries, so it relies on this
            // ordering putting consecutive dates side by side.
            activitiesForDay.sort()
            var i = 0
            while (i < activitiesForDay.size) {
                val forDay = activitiesForDay[i]
                Logger.log("ActivityForDay : " + forDay.toString(), null)

                // Each metric has its own try, so a failing create drops only that one metric and
                // keeps the rest of the day.
                try {
                    stepsAndBodyMetrics.add(activityForDayMapper.bodyMetricFactory.create("steps", forDay.totalSteps.toFloat(), forDay.date))
                } catch (ignored: Exception) {}

                try {
                    stepsAndBodyMetrics.add(activityForDayMapper.bodyMetricFactory.create("steps_distance", forDay.distanceKm, forDay.date))
                } catch (ignored: Exception) {}

                try {
                    stepsAndBodyMetrics.add(activityForDayMapper.bodyMetricFactory.create("steps_kcal", forDay.calories.toFloat(), forDay.date))
                } catch (ignored: Exception) {}

                try {
                    // Minutes become hours here; for example, 90 minutes is stored as 1.5.
                    stepsAndBodyMetrics.add(activityForDayMapper.bodyMetricFactory.create("hours_active", forDay.durationMinutes.toFloat() / 60, forDay.date))
                } catch (ignored: Exception) {}

                // Only an entry for the directly following day adds its morning sleep to this day
                var nextForDay: ActivityForDay? = null
                // The neighbour counts only if its date is exactly one day later. For an entry on
                // the 4th, a neighbour on the 5th is kept and one on the 6th is set to null.
                if (i + 1 < activitiesForDay.size) {
                    nextForDay = activitiesForDay[i + 1]
                    val calendar = forDay.date.toCalendar()
                    calendar.add(Calendar.DAY_OF_YEAR, 1)
                    if (!Timestamp.fromMillis(calendar.timeInMillis).isSameDay(nextForDay!!.date)) {
                        nextForDay = null
                    }
                }

                // Example: 120 evening minutes plus 300 morning minutes from the next day give 420
                // minutes, which is stored as 7.0 hours. Without a matching next day, only the 120
                // evening minutes count.
                var sleepMinutes = forDay.sleepMinutesPm
                if (nextForDay != null) {
                    sleepMinutes += nextForDay!!.sleepMinutesAm
                }
                try {
                    val sleepHoursBodyMetric = activityForDayMapper.bodyMetricFactory.create("hours_sleep",
                            (if (sleepMinutes > 0) sleepMinutes / 60f else 0f), forDay.date)
                    stepsAndBodyMetrics.add(sleepHoursBodyMetric)

                } catch (ignored: Exception) {
                }

                // A sleep activity is queued for every day, even when its sleep total is zero.
                singlesForActivities.add((jStyleActivityInteractor.createOrUpdateSleepActivity(sleepMinutes, forDay.date, userDetails.userId.toLong())) as Single<Number>)

                // Days with no steps get no steps activity; for the others, the sync time is
                // fetched first and then fed into the create-or-update step.
                if (forDay.totalSteps > 0) {

                    singlesForActivities.add((
                            jStyleActivityInteractor.fetchSyncTime(517L, forDay.date, userDetails.userId.toLong())
                                    .flatMap(jStyleActivityInteractor.CreateOrUpdateStepsActivityForDay(forDay))) as Single<Number>)
                }

                i++
            }

            // Analytics logs one event per metric before the insert runs, even if the insert fails
            // later.
            trackBodyMetrics(stepsAndBodyMetrics)

            // All daily metrics go in as one bulk insert, which joins the same zipped group as the
            // activity saves.
            singlesForActivities.add((bodyMetricDataMapper.insertAll(stepsAndBodyMetrics)) as Single<Number>)

            // The per-day singles become one Single through Single.create, and that Single runs on
            // the io scheduler.
            val singleActivities = ZipSinglesAction(singlesForActivities)
            observables.add((Single.create(singleActivities)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())) as Single<Number>)

            // The detailed days are processed the same way, but each one inserts its own sleep
            // metric instead of joining a bulk insert.
            detailedActivitiesForDay.sort()
            var index = 0
            while (index < detailedActivitiesForDay.size) {
                val forDay = detailedActivitiesForDay[index]
                Logger.log("DetailedActivityForDay : " + forDay.toString(), null)
                var nextDetailedForDay: DetailedActivityForDay? = null
                // Incremented before the lookup, so index now points at the next entry; the same
                // increment also moves the loop forward.
                index++
                if (index < detailedActivitiesForDay.size) {
                    nextDetailedForDay = detailedActivitiesForDay[index]
                    val calendar = forDay.date.toCalendar()
                    calendar.add(Calendar.DAY_OF_YEAR, 1)
                    if (!Timestamp.fromMillis(calendar.timeInMillis).isSameDay(nextDetailedForDay!!.date)) {
                        nextDetailedForDay = null
                    }
                }

                var detailedSleepMinutes = forDay.sleepMinutesPm
                if (nextDetailedForDay != null) {
                    detailedSleepMinutes += nextDetailedForDay.sleepMinutesAm
                }
                // If create throws, both the analytics event and the insert for this day are
                // skipped, but the sleep activity below is still queued.
                try {
                    val detailedSleepHoursBodyMetric = detailedActivityForDayMapper.bodyMetricFactory.create("hours_sleep",
                            (if (detailedSleepMinutes > 0) detailedSleepMinutes / 60f else 0f),
                            forDay.date)
                    trackBodyMetrics(listOf(detailedSleepHoursBodyMetric))
                    singlesForDetailedActivities.add((bodyMetricDataMapper.insert(detailedSleepHoursBodyMetric)) as Single<Number>)

                } catch (e: Exception) {
                }

                singlesForDetailedActivities.add((jStyleActivityInteractor.createOrUpdateSleepActivity(detailedSleepMinutes, forDay.date, userDetails.userId.toLong())) as Single<Number>)
            }

            // The singles built above already hold their values, so the lists can be emptied
            // before the saves run.
            activitiesForDay.clear()
            detailedActivitiesForDay.clear()

            val singlesDetailedActivities = ZipSinglesAction(singlesForDetailedActivities)
            observables.add((Single.create(singlesDetailedActivities)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())) as Single<Number>)

            // Both groups are zipped into one final Single. On success, the device is disconnected
            // and then cleanup, the sync publish, clearing the subscriptions and stopSelf run in
            // that order. An error is only logged, and the service stays up.
            val observableBatch = ZipSinglesAction(observables)
            subscriptions.add(Single.create(observableBatch)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe({ _ ->
                        bleController.disconnect(object : BLEController.DisconnectListener {
                            override fun onDisconnected() {
                                onServiceCleanup()
                                jStyleServiceBus.publishSync()
                                subscriptions.clear()
                                stopSelf()
                            }
                        })
                    }, OnErrorLogException()))
        }))
    }

    /**
     * Logs one analytics event per metric with its name and a "hardware" source; an empty list
     * logs nothing.
     */
    fun trackBodyMetrics(stepsAndBodyMetrics: List<BodyMetric>) {
        for (bodyMetric in stepsAndBodyMetrics) {
            val parameters = AnalyticsParameterBuilder()
            parameters.add(AnalyticsParameterEvent.CONTENT_NAME, bodyMetric.name)
            parameters.add(AnalyticsParameterEvent.SOURCE, "hardware")
            firebaseAnalyticsInteractor.logEvent(AnalyticsEvent.ACTION_ADD_BODY_METRIC_MEASUREMENT, parameters)
        }
    }

    /**
     * Open so that a subclass can replace how injection is done; by default, the component from
     * getComponent injects this service.
     */
    open fun injectDependencies() {
        getComponent().injectJStyleService(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.clear()
        // Stops the scheduler's send tick if one was started in onDeviceConnected.
        packetScheduler.subscription?.unsubscribe()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // The system may restart a sticky service with a null intent; in that case nothing is done
        // and the service stays sticky.
        if (intent == null) return android.app.Service.START_STICKY

        when (intent.getAction()) {
            "action_connect" -> {
                val macAddress = intent.getStringExtra("extra_mac_address")
                // The device is described by its MAC address and the protocol's fixed service,
                // characteristic and descriptor UUIDs. This service receives the connection
                // callbacks.
                val device = BLEDevice(macAddress, JStyleProtocol.SERVICE_UUID, JStyleProtocol.WRITE_CHARACTERISTIC_UUID, JStyleProtocol.NOTIFY_CHARACTERISTIC_UUID, JStyleProtocol.DESCRIPTOR_UUID)
                bleController.connect(device, this)
            }
            "action_clear_queue" -> clearQueue()
            "action_disconnect" -> bleController.disconnect(null)
            "action_schedule_packet" -> {
                // The packet is appended to the shared queue and sent later by the scheduler tick.
                // A missing extra makes the !! below throw.
                val packet = intent.getByteArrayExtra("extra_packet")
                packetScheduler.queue.items.add(Packet(packet!!))
            }
        }
        return android.app.Service.START_STICKY
    }

    override fun onScanStarted() {
    }

    /**
     * Sending only starts once a connection exists. Any earlier tick subscription is ended first,
     * so at most one 500 ms interval drives the scheduler.
     */
    override fun onDeviceConnected() {
        val scheduler = packetScheduler
        scheduler.listener = PacketSchedulerListener()
        scheduler.stop()
        val subscription = scheduler.subscription
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
        scheduler.subscription = Observable.interval(500L, TimeUnit.MILLISECONDS)
                .subscribe(PacketSchedulerTickAction(scheduler), OnErrorLogException())
        Logger.log("Started", null)
    }

    override fun onDeviceDisconnected() {
        // The disconnect is posted here and posted again by disconnectDevice when the controller
        // reports that it has disconnected.
        jStyleServiceBus.postDeviceDisconnected()
        disconnectDevice()
    }

    override fun onConnectionLost() {
        // Unlike onDeviceDisconnected, nothing is posted right away; the only post comes from
        // disconnectDevice's callback.
        disconnectDevice()
    }

    /**
     * Once the controller confirms the disconnect, listeners are told, the bus subscriptions are
     * cleared and the service stops itself.
     */
    fun disconnectDevice() {
        bleController.disconnect(object : BLEController.DisconnectListener {
            override fun onDisconnected() {
                jStyleServiceBus.postDeviceDisconnected()
                subscriptions.clear()
                stopSelf()
            }
        })
    }

    override fun onCharacteristicChanged(newCharacteristic: BluetoothGattCharacteristic) {
        val buffer = newCharacteristic.value
        val receiver = packetReceiver
        val packet = Packet(buffer)
        Logger.log(packet.toString(), null)
        // The reply's command byte selects the handler. Single-packet acknowledgements are only
        // logged; commands 7 and 67 collect several packets.
        when (packet.command().toInt()) {
            1 -> Logger.log("OK : SET_TIME", null)
            2 -> Logger.log("OK : SET_USER_SETTINGS", null)
            4 -> Logger.log("OK : DELETE_ACTIVITY_FOR_DAY", null)
            7 -> {
                // A reply with this marker is not collected, and the else branch logs it as having
                // no data.
                if (packet.data[1].toInt() != -1) {
                    receiver.receivedPackets.add(packet)
                    Logger.log("OK : GET_ACTIVITY_FOR_DAY : " + receiver.receivedPackets.size, null)
                    // An activity for a day is sent in two packets
                    receiver.isExpectingMorePackets = receiver.receivedPackets.size < 2
                    if (!receiver.isExpectingMorePackets) {
                        val forDay = receiver.activityForDayParser.decode(receiver.receivedPackets[0].data, receiver.receivedPackets[1].data)
                        if (forDay == null) {
                            Logger.log("NO ACTIVITY DATA FOR DAY", null)
                        } else {
                            Logger.log(String.format("ACTIVITY DATA SAVED FOR DAY : %s", forDay.date.toDate().toString()), null)
                            receiver.serviceBus.publishActivityForDay(forDay)
                        }
                    }
                } else {
                    Logger.log("OK : GET_ACTIVITY_FOR_DAY : NO DATA", null)
                }
            }
            11 -> Logger.log("OK : SET_TARGET_STEPS", null)
            15 -> Logger.log("OK : SET_DISTANCE_UNIT", null)
            55 -> Logger.log("OK : SET_TIME_FORMAT", null)
            61 -> Logger.log("OK : SET_NAME", null)
            67 -> {
                // Only packets with this marker are collected; any other value is logged as having
                // no data.
                if (packet.data[1].toInt() == -16) {
                    receiver.receivedPackets.add(packet)
                    Logger.log("OK : GET_DETAILED_ACTIVITY_FOR_DAY : " + receiver.receivedPackets.size, null)
                    // A detailed activity for a day is sent in 96 packets
                    receiver.isExpectingMorePackets = receiver.receivedPackets.size < 96
                    if (!receiver.isExpectingMorePackets) {
                        try {
                            val detailedForDay = receiver.detailedActivityForDayParser.decode(receiver.receivedPackets)
                            Logger.log(String.format("FULLY RECEIVED ACTIVITY DATA SAVED FOR DAY : %s",
                                    detailedForDay.date.toDate().toString()), null)
                            receiver.serviceBus.publishDetailedActivityForDay(detailedForDay)
                        } catch (e: IllegalArgumentException) {
                            Logger.log("INCORRECT ACTIVITY DATA : Packet 0 : " + receiver.receivedPackets[0].toString())
                        }
                    }
                } else {
                    Logger.log("OK : GET_DETAILED_ACTIVITY_FOR_DAY : NO DATA", null)
                }
            }
            else -> Logger.log("ERROR : " + packet.toString(), null)
        }
        // Runs once the current request is fully answered. The collected packets are cleared, the
        // answered request is removed from the head of the queue, and the waiting flag is reset so
        // the scheduler can send the next one.
        if (!receiver.isExpectingMorePackets) {
            receiver.receivedPackets.clear()
            val queue = receiver.packetQueue
            if (queue.items.size > 0) {
                queue.items.removeAt(0)
            }
            val currentQueue = receiver.packetQueue
            currentQueue.isWaitingForResponse = false
            if (currentQueue.items.isEmpty()) {
                // An empty queue triggers the save batch in onCreate, and a final SET_NAME reply
                // also reports that the name was set. Otherwise, the number of remaining packets
                // is posted.
                receiver.serviceBus.postAllPacketsReceived()
                if (packet.command().toInt() == 61) {
                    receiver.serviceBus.postDeviceNameSet()
                }
                Logger.log("All packets send!", null)
                Logger.log("----------------END-DEVICE-SYNC-----------------", null)
            } else {
                receiver.serviceBus.postPacketsRemaining(receiver.packetQueue.items.size)
                Logger.log("------------------------------------------------", null)
            }
        }
    }

    /**
     * Stops sending, empties the queue, resets the waiting flag and then disconnects, which in the
     * end stops the service.
     */
    fun clearQueue() {
        packetScheduler.stop()
        packetScheduler.queue.items.clear()
        packetScheduler.queue.isWaitingForResponse = false
        disconnectDevice()
    }

    /**
     * Binding returns null, so the service is driven only through start intents.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Connects the scheduler to the BLE controller, both for writing packets and for ending the
     * session.
     */
    inner class PacketSchedulerListener : PacketScheduler.Listener {

        override fun sendPacket(packet: Packet): Boolean {
            // The controller's write result is passed back to the scheduler unchanged.
            return bleController.writePacket(packet)
        }

        override fun onQueueFinished() {
            // No disconnect listener is passed, so nothing here clears subscriptions or stops the
            // service.
            bleController.disconnect(null)
        }
    }
}
