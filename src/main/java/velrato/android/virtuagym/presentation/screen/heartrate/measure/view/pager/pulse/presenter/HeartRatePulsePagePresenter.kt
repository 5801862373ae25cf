/*
 * Drives the live pulse page. It reacts to measure-bus events for device connection, readiness,
 * and session start and pause, and for each received sample it shows the bpm, the percentage of
 * the user's max heart rate and the heart-rate zone. The view must be set before onViewActive,
 * because the zone setter and every handler call it. Subscriptions are added in onViewActive and
 * dropped in onViewInactive, while isSessionActive and zone persist across that cycle. Zone
 * changes go through the custom setter so name and color update together, and the label is
 * rewritten only when the zone actually changes.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.pulse.presenter

import android.graphics.Color
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRate
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.screen.heartrate.measure.HeartRateMeasureBus
import velrato.android.virtuagym.presentation.screen.heartrate.measure.model.HeartRateZone
import velrato.android.virtuagym.pro.nextlevelme.R
import rx.subscriptions.CompositeSubscription
import java.util.Locale
import javax.inject.Inject

class HeartRatePulsePagePresenter @Inject constructor() : Presenter() {

    private val subscriptions = CompositeSubscription()

    @Inject
    lateinit var heartRateMeasureBus: HeartRateMeasureBus

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    interface View {
        fun showConnecting()
        fun showReadyForSession()
        fun showHeartRate(heartRate: Int)
        fun showHeartRatePercentage(heartRatePercentage: Int)
        fun showZone(zone: HeartRateZone?)
        fun showZoneColor(color: Int)
        fun setLabelText(name: String)
    }

    /**
     * This is set by the owning view. Reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View

    private var isSessionActive = false
    private var zone: HeartRateZone? = null
        set(value) {
            // Every assignment pushes to the view, even an unchanged value. Null shows no zone and
            // falls back to gray.
            field = value
            view.showZone(value)
            view.showZoneColor(value?.color ?: Color.GRAY)
        }

    fun onViewActive() {
        subscriptions.add(
                heartRateMeasureBus
                        .subscribe(HeartRateMeasureBus.readyForHeartRateSessionObservable, {
                            // Readiness is ignored while a session runs, so it cannot replace the
                            // session display.
                            if (!isSessionActive) {
                                view.showReadyForSession()
                            }
                        })
        )

        subscriptions.add(
                heartRateMeasureBus
                        .subscribe(HeartRateMeasureBus.activatingObservable, {
                            view.setLabelText(resourceRetriever.getString(R.string.waiting_heart_rate_sample))
                        })
        )

        subscriptions.add(
                heartRateMeasureBus
                        .subscribe(HeartRateMeasureBus.connectingObservable, {
                            // Resetting through the setter clears the zone display to gray. It
                            // also makes the next sample count as a zone change, which rewrites
                            // the label.
                            zone = null
                            view.setLabelText(resourceRetriever.getString(R.string.connecting_device))
                            view.showConnecting()
                        })
        )

        subscriptions.add(
                heartRateMeasureBus
                        .subscribe(HeartRateMeasureBus.sessionStartedObservable, {
                            isSessionActive = true
                            // Shows the connecting state like the connecting handler, but leaves
                            // the zone and the label untouched.
                            view.showConnecting()
                        })
        )

        subscriptions.add(
                heartRateMeasureBus
                        .subscribe(HeartRateMeasureBus.sessionPausedObservable, {
                            isSessionActive = false
                            view.showReadyForSession()
                        })
        )

        subscriptions.add(
                heartRateMeasureBus
                        .subscribe(HeartRateMeasureBus.heartRateReceivedObservable, { heartRate: HeartRate ->
                            heartRate.bpm.let { bpm ->
                                view.showHeartRate(bpm)

                                // Dividing as floats avoids integer truncation to 0, and toInt
                                // truncates the result; 150 / 190 * 100 = 78.9 gives 78. A
                                // maxHeartRate of 0 yields Infinity, which toInt turns into
                                // Int.MAX_VALUE, or NaN for 0 bpm, which becomes 0.
                                val percentage = (bpm.toFloat() / userDetails.maxHeartRate.toFloat() * 100f).toInt()
                                view.showHeartRatePercentage(percentage)

                                // This local shadows the property, so the comparison below uses
                                // this.zone for the stored value. The result is used without null
                                // checks.
                                val zone = HeartRateZone.getZone(bpm, userDetails.maxHeartRate)
                                if (this.zone != zone) {
                                    // Goes through the setter, which updates the zone and its
                                    // color. The label joins the zone name and range with a space,
                                    // formatted with Locale.ENGLISH.
                                    this.zone = zone
                                    view.setLabelText(String.format(Locale.ENGLISH, "%s %s", resourceRetriever.getString(zone.nameResId), resourceRetriever.getString(zone.rangeResId)))
                                }
                            }
                        })
        )
    }

    fun onViewInactive() {
        // Unsubscribes all handlers but keeps the composite reusable for the next onViewActive.
        subscriptions.clear()
    }
}
