/*
 * Shows a numeric input dialog for one body-metric definition, fills in a starting value, and on
 * OK saves what the user typed as a new body metric. The starting value comes from the latest
 * stored metric, converted to the definition's unit system. If there is none and the type is
 * "weight", it comes from the user's weight. Saving builds the metric, logs an analytics event,
 * and runs the insert on the IO scheduler. It then delivers results on the main thread, signals
 * the progress overview bus and calls the caller's listener. Each insert subscription is added to
 * the shared subscriptions field.
 */
package velrato.android.common.presentation.widget.card.progress.presenter

import android.app.Dialog
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetric.BodyMetricFactory
import velrato.android.common.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.presentation.progress.detail.view.BodyMetricDialogFactory
import velrato.android.common.presentation.progress.overview.ProgressOverviewBus
import velrato.android.common.presentation.widget.dialog.ValueFloatDialog
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.logging.Logger
import javax.inject.Inject
import rx.Single
import rx.subscriptions.CompositeSubscription

class BodyMetricDialogPresenter @Inject constructor() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var bodyMetricDialogFactory: BodyMetricDialogFactory
    @Inject lateinit var bodyMetricDataMapper: BodyMetricDataMapper
    @Inject lateinit var bodyMetricUnitSystemConverter: BodyMetricUnitSystemConverter
    @Inject lateinit var bodyMetricFactory: BodyMetricFactory
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var progressTrackerBus: ProgressOverviewBus

    private var listener: Listener? = null
    val subscriptions = CompositeSubscription()

    fun showBodyMetricInputDialog(
        bodyMetricDefinition: BodyMetricDefinition,
        latestBodyMetric: BodyMetric?,
        timestamp: Timestamp?,
        listener: Listener,
    ) {
        // If the factory throws InvalidBodyMetricDefinition, no dialog is shown and only the stack
        // trace is printed; the listener is stored but never called.
        try {
            // The OK callback below calls the listener parameter captured in its closure, not this
            // field.
            this.listener = listener

            val dialog = bodyMetricDialogFactory.createDialog(bodyMetricDefinition)
            if (latestBodyMetric != null) {
                dialog.value = bodyMetricUnitSystemConverter.convertValue(latestBodyMetric, bodyMetricDefinition)
            } else if (bodyMetricDefinition.type == "weight") {
                val weight = when {
                    // A coaching local member's weight is read from shared preferences in the
                    // user's weight unit; NaN comes back when the key is absent.
                    userDetails.isCoachingLocalMember -> {
                        val weightUnit = userDetails.weightUnit
                        val weightValue = VelratoAppBase.prefs.sharedPreferences.getFloat("selected_coach_client.weight", Float.NaN)

                        Weight(weightValue, weightUnit)
                    }

                    else -> {
                        userDetails.weight
                    }
                }

                // NaN marks an unknown weight, so the dialog keeps whatever value the factory gave
                // it.
                if (!weight.value.isNaN()) {
                    dialog.value = weight.value
                }
            }

            dialog.listener = object : OkCancelDialog.Listener {
                override fun onCancel(dialog: Dialog?) {
                    dialog?.cancel()
                }

                override fun onOk(dialog: Dialog?) {
                    if (dialog != null) {
                        // The cast assumes the factory's dialog is a ValueFloatDialog; any other
                        // dialog type throws ClassCastException here.
                        val valueDialog = dialog as ValueFloatDialog
                        val value = valueDialog.value
                        // A null timestamp means the moment OK is pressed, not the moment the
                        // dialog opened.
                        val logTimestamp = timestamp ?: Timestamp.now()
                        // If building the metric, logging or setting up the insert throws, the
                        // error is logged and Single.just(0) takes its place. The chain then still
                        // succeeds, sends the bus signal and calls the listener, although nothing
                        // was saved.
                        val single = try {
                            val bodyMetricFactory: BodyMetricFactory = this@BodyMetricDialogPresenter.bodyMetricFactory
                            val bodyMetric = bodyMetricFactory.create(bodyMetricDefinition, value, logTimestamp, true)
                            val analyticsParameterBuilder = AnalyticsParameterBuilder()
                            analyticsParameterBuilder.add(AnalyticsParameterEvent.CONTENT_NAME, bodyMetric.name)
                            analyticsParameterBuilder.add(AnalyticsParameterEvent.SOURCE, "manual_input")
                            this@BodyMetricDialogPresenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_ADD_BODY_METRIC_MEASUREMENT, analyticsParameterBuilder)
                            this@BodyMetricDialogPresenter.bodyMetricDataMapper.insert(bodyMetric)
                        } catch (e: Exception) {
                            Logger.log(e)
                            Single.just(0)
                        }
                        // The listener hears of the save once the insert has ended, whether or not it threw: it reads
                        // the stored metrics back.
                        val subscription = single.subscribeOnIoObserveOnMain().doAfterTerminate { listener.onSaved() }.subscribeLoggingErrors {
                            // Runs only on success; errors from the insert are left to
                            // subscribeLoggingErrors.
                            progressTrackerBus.send()
                        }

                        // Collected so all pending inserts can be unsubscribed together through
                        // one CompositeSubscription.
                        this@BodyMetricDialogPresenter.subscriptions.add(subscription)
                    }
                    dialog?.dismiss()
                }
            }
            dialog.show()
        }
        catch (e: BodyMetricDialogFactory.InvalidBodyMetricDefinition) {
            e.printStackTrace()
        }
    }

    interface Listener {
        fun onSaved()
    }
}
