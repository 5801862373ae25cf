/*
 * Runs a heart rate measuring screen fed by a NeoHealth Go or Pulse device over BLE. Device
 * listeners pass each reading to onHeartRateReceived, which updates the zone, stores samples in
 * the squasher while measuring, refreshes an ongoing notification and publishes to
 * HeartRateMeasureBus. startMeasuring and stopMeasuring start and stop a Countup whose listener
 * writes the elapsed duration and calories onto the model's activity and squashes samples every
 * five minutes. stopDeviceMeasuring hands a disconnect listener to the device controller; when it
 * fires, the notification is cancelled and the screen either finishes or opens
 * HeartRateMeasurementActivity with a down-sampled draft. view is lateinit, so it must be assigned
 * before any listener, tick or measuring call reaches the presenter.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.presenter

import android.app.Dialog
import android.app.NotificationManager
import android.content.Intent
import android.text.format.DateUtils

import androidx.core.app.NotificationCompat

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRate
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.timer.Interval
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.features.neohealth.data.bluetooth.BLEController
import velrato.android.features.neohealth.domain.model.NeoHealthDevice
import velrato.android.features.neohealth.domain.model.jstyle.common.request.write.StartStopHeartRateMeasuring
import velrato.android.features.neohealth.domain.model.jstyle.common.service.Packet
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGoHeartRateController
import velrato.android.features.neohealth.domain.model.pulse.NeoHealthPulseHeartRateController
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.heartrate.measure.HeartRateMeasureBus
import velrato.android.virtuagym.presentation.screen.heartrate.measure.model.Countup
import velrato.android.virtuagym.presentation.screen.heartrate.measure.model.HeartRateMeasureModel
import velrato.android.virtuagym.presentation.screen.heartrate.measure.model.HeartRateNotificationManager
import velrato.android.virtuagym.presentation.screen.heartrate.measure.model.HeartRateSquasher
import velrato.android.virtuagym.presentation.screen.heartrate.measure.model.HeartRateZone
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateMeasurementActivity
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateMeasurementDraftData
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateMeasurementDraftDataFactory
import velrato.android.virtuagym.pro.nextlevelme.R

import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

class HeartRateMeasurePresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var model: HeartRateMeasureModel

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var heartRateMeasureBus: HeartRateMeasureBus

    @Inject
    lateinit var notificationManager: HeartRateNotificationManager

    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator

    @Inject
    lateinit var heartRateSquasher: HeartRateSquasher

    @Inject
    lateinit var neoHealthGoHeartRateController: NeoHealthGoHeartRateController

    @Inject
    lateinit var neoHealthPulseHeartRateController: NeoHealthPulseHeartRateController

    @Inject
    lateinit var heartRateMeasurementDraftFactory: HeartRateMeasurementDraftDataFactory

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var durationFormatter: DurationFormatter

    val subscriptions = CompositeSubscription()

    /**
     * Set by onMeasurementStarted and never reset here; the Pulse listener checks it so only the
     * first reading triggers onMeasurementStarted.
     */
    var measurementStarted = false

    /**
     * Decides whether incoming readings are stored in the squasher; readings still go to the bus
     * and notification when false.
     */
    var measuring = false
    /**
     * Selects the analytics screen in trackScreen and whether each new reading pushes its zone to
     * the view.
     */
    var legendaShown = false
    /**
     * Stays 0 until the first reading, and updateNotification does nothing while it is 0.
     */
    private var currentHeartRate: Int = 0
    lateinit var view: View
    /**
     * Null until the first Countup tick; while null the notification text leaves out the elapsed
     * time.
     */
    var elapsedDuration: Duration? = null
    /**
     * Null until the first reading, so toggleLegenda can pass null to showZone if the legend opens
     * before any data arrives.
     */
    private var currentZone: HeartRateZone? = null
    /**
     * Built during construction with an inner listener, so ticks reach this presenter's fields; it
     * only runs between startMeasuring and stopMeasuring.
     */
    private val countup: Countup = Countup(Interval.SECONDS, CountupListener())

    interface View {
        fun showLoading()
        fun hideLoading()
        fun setActivityName(name: String?)
        fun setActivityImage(imageId: String?)
        fun setDuration(durationText: String?)
        fun setCalories(calories: Int)
        fun setElapsedTime(timeText: String?)
        fun showStopButton()
        fun hideStopButton()
        fun showMeasurementView()
        fun showLegenda()
        fun showZone(zone: HeartRateZone?)
        fun showDisconnected()
        fun finishScreen()
        fun hideResultsAvailable()
        fun showDeviceConnecting()
        fun showReceivingData()
        fun showMeasuring()
        fun showResultsAvailable()
        fun hideStartButton()
        fun getElapsedMillis(): Long
    }

    /**
     * Called after every legend toggle, so the logged screen follows the new legendaShown value.
     */
    override fun trackScreen() {
        val screen = if (legendaShown)
            AnalyticsScreen.HEART_RATE_LEGENDA
        else
            AnalyticsScreen.HEART_RATE_MEASURE
        analyticsInteractor.logScreenView(screen)
    }

    /**
     * Rebuilds the ongoing notification from the latest reading, with zone colour, zone name,
     * percent of max and BPM, and elapsed time once a tick has happened. For example, 150 BPM with
     * a max of 190 gives 150/190*100 = 78.9, which toInt truncates to 78, so the text reads
     * "<zone> (78%) - 150 BPM - 05:00" at five minutes.
     */
    fun updateNotification() {
        val heartRate = currentHeartRate
        if (heartRate > 0) {
            val activityInfo = model.activityInfo
            if (activityInfo != null) {
                val manager = notificationManager
                val duration = elapsedDuration
                val zone = HeartRateZone.getZone(heartRate, manager.userDetails.maxHeartRate)
                // A fixed English locale keeps the number formatting in the text the same whatever
                // the device locale is.
                val locale = Locale.ENGLISH
                val resourceRetriever: ResourceRetriever = manager.resourceRetriever
                val title = String.format(
                        locale,
                        "%s - %s",
                        resourceRetriever.getString(R.string.heart_rate_tracking),
                        activityInfo.activityDefinition.name
                )
                val zoneName = manager.resourceRetriever.getString(zone.nameResId)
                val percentage = (heartRate.toFloat() / manager.userDetails.maxHeartRate * 100f).toInt()
                var text = String.format(locale, "%s (%d%%) - %d BPM", zoneName, percentage, heartRate)
                if (duration != null) {
                    text = text + " - " + DateUtils.formatElapsedTime(duration.inSeconds())
                }
                val builder: NotificationCompat.Builder = manager.notificationBuilder
                builder.setColor(zone.color)
                builder.setContentTitle(title)
                builder.setContentText(text)
                val systemNotificationManager: NotificationManager = manager.notificationManager
                // The fixed id replaces the same notification on every update;
                // BLEDisconnectListener cancels that same id.
                systemNotificationManager.notify(192674, manager.notificationBuilder.build())
            }
        }
    }

    fun stopMeasuring() {
        measuring = false
        // Removing the pending tick freezes the elapsed time; elapsedDuration keeps its last value
        // for the notification and the draft.
        countup.handler.removeCallbacks(countup.runnable)
        view.hideStopButton()
        if (heartRateSquasher.isEmpty()) {
            view.showResultsAvailable()
        } else {
            view.hideResultsAvailable()
        }
        // Subscribers on the bus learn of the pause after the view has been updated.
        HeartRateMeasureBus.sessionPausedObservable.onNext(null)
    }

    /**
     * Always stops the local count first, then sends the stop to whichever device model is
     * connected; with no connected model only the local stop happens. disconnectListener is the
     * callback that later ends the screen or opens the results.
     */
    fun stopDeviceMeasuring(disconnectListener: BLEDisconnectListener) {
        stopMeasuring()
        val modelOption = model.getConnectedDeviceModel()
        if (modelOption != null) {
            when (modelOption) {
                NeoHealthDevice.Model.GO -> {
                    val controller = neoHealthGoHeartRateController
                    controller.subscriptions.clear()
                    // The listener is stored before the write because both branches below depend
                    // on controller.disconnectListener, the immediate disconnect as well as the
                    // pending one.
                    controller.disconnectListener = disconnectListener
                    val stopPacket: Packet = StartStopHeartRateMeasuring(false).packet
                    // Disconnect right away when the stop command can't be written
                    if (!controller.bleController.writePacket(stopPacket)) {
                        controller.bleController.disconnect(controller.disconnectListener)
                    } else {
                        // When the write succeeds, nothing disconnects here. Only
                        // isDisconnectPending is set.
                        controller.isDisconnectPending = true
                    }
                    // Runs after either branch, so a stop never leaves an automatic reconnect
                    // queued.
                    controller.cancelReconnect()
                }
                NeoHealthDevice.Model.PULSE -> {
                    neoHealthPulseHeartRateController.stopMeasuring(disconnectListener)
                }
                else -> // no action
                    return
            }
        }
    }

    /**
     * Removing before posting keeps repeated starts from stacking two tick runnables; posting with
     * the interval delay means the first tick arrives one interval after the start, not at once.
     */
    fun startMeasuring() {
        measuring = true
        countup.handler.removeCallbacks(countup.runnable)
        countup.handler.postDelayed(countup.runnable, countup.interval.millis)
        view.showMeasuring()
        view.hideStartButton()
        view.showStopButton()
        HeartRateMeasureBus.sessionStartedObservable.onNext(null)
    }

    /**
     * Any exception from show() is swallowed, so a failed dialog never breaks the listener
     * callback that asked for it.
     */
    private fun showBluetoothEnablingFailedDialog() {
        val dialog = dialogFactory.createPromptDialogFromResIds(R.string.info, R.string.bluetooth_enabling_failed)
        dialog.listener = ShowBluetoothEnablingFailedDialogListener()
        try {
            dialog.show()
        } catch (e: Exception) {
            // A dialog that can't be shown is ignored
        }

    }

    /**
     * Updates the state first so that the notification and the legend use the new value. Readings
     * are stored only while measuring, but they are published to the bus every time. The values
     * list is a new list, squashed samples first and raw ones after, so subscribers get the full
     * series in time order.
     */
    private fun onHeartRateReceived(heartRate: Int) {
        currentHeartRate = heartRate
        currentZone = HeartRateZone.getZone(heartRate, userDetails.maxHeartRate)

        if (legendaShown) {
            view.showZone(currentZone)
        }

        val newHeartRate = HeartRate(heartRate, Timestamp.now())
        if (measuring) {
            heartRateSquasher.heartRates.add(newHeartRate)
        }

        updateNotification()

        HeartRateMeasureBus.heartRateReceivedObservable.onNext(newHeartRate)
        val heartRates = ArrayList<HeartRate>()
        heartRates.addAll(heartRateSquasher.squashedHeartRates)
        heartRates.addAll(heartRateSquasher.heartRates)
        HeartRateMeasureBus.heartRateValuesChangedObservable.onNext(heartRates)
    }

    /**
     * Called by the Go listener's onMeasuring or by the first Pulse reading, and it tells the bus
     * that a session can now begin.
     */
    private fun onMeasurementStarted() {
        measurementStarted = true
        view.showReceivingData()
        HeartRateMeasureBus.readyForHeartRateSessionObservable.onNext(null)
    }

    /**
     * The zone is pushed before the legend is shown so the legend never shows stale content. The
     * flag flips after the view calls, so trackScreen logs the screen that is now visible.
     */
    fun toggleLegenda() {
        if (legendaShown) {
            view.showMeasurementView()
        } else {
            view.showZone(currentZone)
            view.showLegenda()
        }

        legendaShown = !legendaShown
        trackScreen()
    }

    /**
     * activity!! throws if the loaded info has no activity; the duration is treated as seconds
     * when it is formatted.
     */
    private fun bindActivityInfo(activityInfo: ActivityInfo) {
        view.setActivityImage(activityInfo.activityDefinition.imageId)
        view.setActivityName(activityInfo.activityDefinition.name)
        val formattedDuration = durationFormatter.formatDuration(
                activityInfo.activity!!.duration,
                DurationFormatter.DurationFormat.NORMAL,
                TimeUnit.SECONDS
        )
        view.setDuration(formattedDuration)
    }

    /**
     * Both buttons simply close the informational Bluetooth dialog.
     */
    protected class ShowBluetoothEnablingFailedDialogListener : OkCancelDialog.Listener {
        override fun onOk(dialog: Dialog?) {
            dialog?.dismiss()
        }

        override fun onCancel(dialog: Dialog?) {
            dialog?.cancel()
        }
    }

    /**
     * Each tick turns the elapsed millis into a Duration and keeps the activity's duration and
     * calories in step with it.
     */
    inner class CountupListener : Countup.Listener {

        /**
         * 5 minutes = 300000 ms.
         */
        private val squashIntervalMillis = TimeUnit.MINUTES.toMillis(5)

        override fun onElapsedTime(elapsedTimeInMillis: Int) {
            elapsedDuration = Duration(
                    elapsedTimeInMillis.toLong(),
                    TimeUnit.MILLISECONDS
            )

            // Every 5 minutes, squash the collected heart rates
            if ((elapsedTimeInMillis > 0L) && (elapsedTimeInMillis % squashIntervalMillis == 0L)) {
                heartRateSquasher.squashHeartRates()
            }

            // Update the activity and the views
            val activityInfo = model.activityInfo!!
            val activity: Activity = activityInfo.activity!!
            activity.duration = elapsedDuration!!
            // Calories are calculated after the duration is written, because the calculator reads
            // the same activityInfo that now holds the new duration.
            val calories = activityCalorieCalculator.calculateCalories(activityInfo)
            val updatedActivity: Activity = activityInfo.activity!!
            updatedActivity.calories = calories
            // Marks the activity as changed so the new duration and calories count as an edit to
            // it.
            updatedActivity.markAsChanged()
            view.setElapsedTime(DateUtils.formatElapsedTime(elapsedDuration!!.inSeconds()))
            view.setCalories(model.activityInfo!!.activity!!.calories)

            updateNotification()
        }
    }

    /**
     * Base disconnect behaviour, which subclasses extend by calling super first: it removes the
     * ongoing notification by its fixed id.
     */
    open inner class BLEDisconnectListener : BLEController.DisconnectListener {
        override fun onDisconnected() {
            notificationManager.notificationManager.cancel(192674)
        }
    }

    /**
     * Builds the results draft once the device has disconnected. Samples are cut down to about 200
     * points: with no squashed data, more than 200 raw samples are squashed and 200 or fewer are
     * sent raw. Squashed data over 200 is squashed again and then re-bucketed by span/200.
     * Otherwise the remaining raw samples are squashed in and the squashed list is used. Sizes are
     * checked before squashHeartRates runs.
     */
    inner class GoToResultScreenDisconnectListener(private val presenter: HeartRateMeasurePresenter) : BLEDisconnectListener() {
        override fun onDisconnected() {
            super.onDisconnected()
            val factory = presenter.heartRateMeasurementDraftFactory
            val activityInfo = presenter.model.activityInfo!!
            val squasher = presenter.heartRateSquasher
            val heartRateValues: List<HeartRate>
            if (squasher.squashedHeartRates.isEmpty()) {
                if (squasher.heartRates.size > 200f) {
                    squasher.squashHeartRates()
                    heartRateValues = squasher.squashedHeartRates
                } else {
                    heartRateValues = squasher.heartRates
                }
            } else if (squasher.squashedHeartRates.size > 200f) {
                squasher.squashHeartRates()
                val squashed = squasher.squashedHeartRates
                val firstMillis = squashed[0].timestamp.getMillis()
                val lastMillis = squashed[squashed.size - 1].timestamp.getMillis()
                // Bucket width is the span divided by 200, rounded up. For example, first 0 ms and
                // last 3600000 ms give 3600000/200 = 18000 ms per bucket.
                heartRateValues = squasher.squash(squashed, Math.ceil(((lastMillis - firstMillis) / 200f).toDouble()).toLong())
            } else {
                squasher.squashHeartRates()
                heartRateValues = squasher.squashedHeartRates
            }
            val deviceModel = presenter.model.getConnectedDeviceModel()
            val heartRatesJson = factory.heartRateJsonParser.toJson(heartRateValues)
            val activity = activityInfo.activity!!
            val measurementDraftData = HeartRateMeasurementDraftData(
                    activity.localId,
                    activityInfo.activityDefinition.remoteId,
                    activity.duration.inSeconds().toInt(),
                    heartRatesJson,
                    deviceModel
            )
            val navigator = presenter.navigator
            val intent = Intent(navigator.activity, HeartRateMeasurementActivity::class.java)
            // The draft fields go out as separate extras under these keys, and the activity starts
            // for a result with request code 3.
            intent.putExtra("extra_is_draft", true)
            intent.putExtra("extra_device_model", measurementDraftData.deviceModel)
            intent.putExtra("extra_heart_rate_values", measurementDraftData.heartRateValues)
            intent.putExtra("extra_duration", measurementDraftData.duration)
            intent.putExtra("extra_activity_local_id", measurementDraftData.activityLocalId)
            intent.putExtra("extra_activity_definition_remote_id", measurementDraftData.activityDefinitionRemoteId)
            navigator.startActivityForResultWithTransition(intent, 3, null)
        }
    }

    /**
     * Used when the user stops without results: it cancels the notification, then closes the
     * screen.
     */
    inner class StopAndFinishDisconnectListener(private val presenter: HeartRateMeasurePresenter) : BLEDisconnectListener() {
        override fun onDisconnected() {
            super.onDisconnected()
            presenter.view.finishScreen()
        }
    }

    /**
     * A null ActivityInfo is ignored; otherwise loading is shown and the activity's name, image
     * and planned duration are bound to the view.
     */
    class PreselectedActivityLoadedAction constructor(private val presenter: HeartRateMeasurePresenter) : Action1<ActivityInfo?> {
        override fun call(activityInfo: ActivityInfo?) {
            if (activityInfo != null) {
                presenter.view.showLoading()
                presenter.bindActivityInfo(activityInfo)
            }
        }
    }

    /**
     * The Go device reports a distinct measuring state, so that callback, not the first reading,
     * marks the measurement as started.
     */
    class NeoHealthGoMeasurementListener constructor(private val presenter: HeartRateMeasurePresenter) : NeoHealthGoHeartRateController.Listener {
        override fun onHeartRate(heartRateValue: Int) {
            presenter.onHeartRateReceived(heartRateValue)
        }

        override fun onConnecting() {
            HeartRateMeasureBus.connectingObservable.onNext(null)
        }

        override fun onMeasuring() {
            presenter.onMeasurementStarted()
        }

        override fun onActivating() {
            HeartRateMeasureBus.activatingObservable.onNext(null)
        }

        override fun onBluetoothOff() {
            presenter.showBluetoothEnablingFailedDialog()
        }
    }

    /**
     * The Pulse device has no measuring callback, so the first reading marks the start. Its
     * disconnect and connect are sent to the bus as the connecting and activating events.
     */
    class NeoHealthPulseMeasurementListener constructor(private val presenter: HeartRateMeasurePresenter) : NeoHealthPulseHeartRateController.Listener {
        override fun onHeartRate(heartRateValue: Int) {
            if (!presenter.measurementStarted) {
                presenter.onMeasurementStarted()
            }
            presenter.onHeartRateReceived(heartRateValue)
        }

        override fun onDisconnected() {
            HeartRateMeasureBus.connectingObservable.onNext(null)
        }

        override fun onConnected() {
            HeartRateMeasureBus.activatingObservable.onNext(null)
        }

        override fun onBluetoothDisabled() {
            presenter.showBluetoothEnablingFailedDialog()
        }
    }
}
