/*
 * Turns batches of heart-rate samples from the measure bus into graph entries while a session
 * runs, and tracks the lowest and highest bpm seen so the view can widen its axis. onViewCreated
 * must run first: it binds the view and seeds the maximum from the user's max heart rate.
 * onViewActive then subscribes to the session start, session pause and value-changed streams, and
 * onViewInactive drops those subscriptions. Only the subscriptions are cleared, so isActive and
 * both extremes keep their values across inactive/active cycles.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.graph.presenter

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.progress.detail.model.graph.GraphEntry
import velrato.android.virtuagym.presentation.screen.heartrate.measure.HeartRateMeasureBus
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class HeartRateGraphPagePresenter @Inject constructor() : Presenter() {

    private val subscriptions = CompositeSubscription()

    @Inject
    lateinit var heartRateMeasureBus: HeartRateMeasureBus

    @Inject
    lateinit var userDetails: UserDetails

    private var isActive = false
    /**
     * Starting at Int.MAX_VALUE makes the first sample always the minimum; e.g. a first bpm of 72
     * sets min to 72 and reports it.
     */
    private var minHeartRate = Int.MAX_VALUE
    private var maxHeartRate = 0

    interface View {
        fun showGraphEntries(graphEntries: List<GraphEntry>)
        fun showMinHeartRate(min: Int)
        fun showMaxHeartRate(max: Int)
    }

    private lateinit var view: View

    fun onViewCreated(view: View) {
        this.view = view
        // Seeding with the user's max means showMaxHeartRate fires only for samples above it; with
        // a max of 190, a sample of 185 reports nothing and 195 reports 195.
        maxHeartRate = userDetails.maxHeartRate
    }

    fun onViewActive() {
        subscriptions.add(
                heartRateMeasureBus
                        .subscribe(HeartRateMeasureBus.sessionStartedObservable, {
                            // Value batches become entries only while this is true, so a pause
                            // stops plotting without unsubscribing.
                            isActive = true
                        })
        )

        subscriptions.add(
                heartRateMeasureBus
                        .subscribe(HeartRateMeasureBus.sessionPausedObservable, {
                            isActive = false
                        })
        )

        subscriptions.add(
                heartRateMeasureBus
                        .subscribe(HeartRateMeasureBus.heartRateValuesChangedObservable, { heartRates ->
                            if (isActive) {
                                // A fresh list for each emission, sent in one showGraphEntries
                                // call after the loop, so the view gets every sample of that
                                // emission in order.
                                val entries: MutableList<GraphEntry> = mutableListOf()

                                heartRates.asIterable().forEach {
                                    val bpm = it.bpm
                                    val timestamp = it.timestamp

                                    if (bpm < minHeartRate) {
                                        minHeartRate = bpm
                                        view.showMinHeartRate(minHeartRate)
                                    }

                                    if (bpm > maxHeartRate) {
                                        maxHeartRate = bpm
                                        view.showMaxHeartRate(maxHeartRate)
                                    }

                                    entries.add(GraphEntry(bpm, timestamp))
                                }

                                view.showGraphEntries(entries)
                            }
                        })
        )
    }

    fun onViewInactive() {
        // clear() unsubscribes everything but leaves the composite usable, so the next
        // onViewActive can add subscriptions again.
        subscriptions.clear()
    }
}
