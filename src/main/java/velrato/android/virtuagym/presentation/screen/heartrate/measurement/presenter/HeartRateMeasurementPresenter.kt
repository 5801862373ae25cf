/*
 * Drives the result screen of a heart rate measurement. parseHeartRates keeps the parsed samples.
 * The activity arrives through the Func1 steps: SetActivity stores it and UpdateActivityUI shows
 * its title and thumbnail. loadResultStateSubscription2 starts loading its graph. loadGraphEntries
 * turns the graph into lowest, average and highest values, while saveMeasurement stores the kept
 * activity and samples before returning the activity to the view.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measurement.presenter

import android.app.Dialog

import kotlinx.coroutines.launch

import rx.functions.Func1
import rx.subscriptions.CompositeSubscription

import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSessionMapper
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRate
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.progress.detail.model.graph.GraphEntry
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.features.neohealth.domain.model.NeoHealthDevice
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.model.HeartRateMeasurementModel
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.model.LoadGraphEntriesLambda

import javax.inject.Inject

/**
 * The result of a heart rate measurement: the activity, the graph and the lowest, average and
 * highest heart rate. A draft (just measured) can be saved; a stored one is only shown.
 */
class HeartRateMeasurementPresenter @Inject constructor() : ScreenPresenter() {

    @Inject lateinit var model: HeartRateMeasurementModel
    @Inject lateinit var heartRateJsonParser: HeartRateJsonParser
    @Inject lateinit var activityHeartRateSessionMapper: ActivityHeartRateSessionMapper
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var dialogFactory: DialogFactory

    lateinit var view: View

    val subscriptions = CompositeSubscription()

    /**
     * Tells which of the two panels is showing; toggleZoneInfo flips it after switching the view.
     */
    var isShowingZoneInfo = false

    /**
     * Set by SetActivity; saveMeasurement does nothing while it is null.
     */
    private var activityInfo: ActivityInfo? = null
    /**
     * Set by parseHeartRates and saved together with the activity.
     */
    private var heartRates: List<HeartRate> = emptyList()

    interface View {
        val deviceModel: NeoHealthDevice.Model
        val durationSeconds: Int
        val heartRateValues: String
        val activityDefinitionRemoteId: Long
        val isDraft: Boolean
        val activityLocalId: Long

        fun showSubtitle(subtitle: String?)
        fun showTitle(name: String?)
        fun showThumbnail(imageId: String?)
        fun showGraphEntries(graphEntries: List<GraphEntry>)
        fun showLowestHeartRate(lowest: Int)
        fun showAverageHeartRate(average: Int)
        fun showHighestHeartRate(highest: Int)
        fun setGraphMinValue(min: Int)
        fun showZoneInfo()
        fun showMeasurementView()
        fun returnActivityInfo(activityInfo: ActivityInfo?)
        fun closeScreen()
        fun showSaveButton()
        fun showCancelButton()
        fun showBackArrow()
        fun hideSaveButton()
    }

    /**
     * Keeps the parsed list so that a later saveMeasurement stores the same samples.
     */
    fun parseHeartRates(json: String): List<HeartRate> = heartRateJsonParser.parse(json).also { heartRates = it }

    /**
     * Shows the graph and its lowest, average and highest value.
     */
    fun loadGraphEntries(graphEntries: List<GraphEntry>) {
        view.showGraphEntries(graphEntries)
        // An empty graph is still shown, but no statistics are set, which also keeps the !! below
        // from failing.
        if (graphEntries.isEmpty()) return
        val values = graphEntries.map { it.yAxisValue.toInt() }
        view.showLowestHeartRate(values.minOrNull()!!)
        // average yields a Double that toInt truncates: values 70, 71 and 73 give 71.33, shown as
        // 71, with lowest 70 and highest 73.
        view.showAverageHeartRate(values.average().toInt())
        view.showHighestHeartRate(values.maxOrNull()!!)
        // Uses the same lowest value as the statistic, for example 70 above.
        view.setGraphMinValue(values.minOrNull()!!)
    }

    /**
     * Stores the draft activity with its heart rates and returns it to the measuring screen.
     */
    suspend fun saveMeasurement() {
        val info = activityInfo ?: return
        // Saving comes first; if model.save throws, the activity is not returned and the screen
        // stays open.
        model.save(info, heartRates)
        view.returnActivityInfo(info)
        view.closeScreen()
    }

    fun toggleZoneInfo() {
        // Before the flip, false means the measurement is showing, so the zone info opens.
        if (isShowingZoneInfo) view.showMeasurementView() else view.showZoneInfo()
        isShowingZoneInfo = !isShowingZoneInfo
    }

    /**
     * Confirming the warning drops the draft and closes the screen.
     */
    fun showLeavingWarningListener() = object : OkCancelDialog.Listener {
        override fun onOk(dialog: Dialog?) {
            dialog?.dismiss()
            // Closes without saving, which drops the draft.
            view.closeScreen()
        }

        override fun onCancel(dialog: Dialog?) {
            dialog?.cancel()
        }
    }

    /**
     * A stored measurement is shown as loaded; its graph entries come next.
     */
    fun loadResultStateSubscription1() = Func1<ActivityInfo?, ActivityInfo?> { it }

    fun loadResultStateSubscription2(): (ActivityInfo?) -> Unit = { info ->
        if (info != null) {
            // A null activity loads nothing; otherwise the entries are fetched in the presenter's
            // coroutine scope and then shown by loadGraphEntries.
            coroutineScope.launch { loadGraphEntries(LoadGraphEntriesLambda(model, info).invoke()) }
        }
    }

    inner class SetActivity : Func1<ActivityInfo?, ActivityInfo?> {
        override fun call(info: ActivityInfo?): ActivityInfo? {
            // Side effect in the chain: remembers the activity, null included, for
            // saveMeasurement.
            activityInfo = info
            return info
        }
    }

    inner class UpdateActivityUI : Func1<ActivityInfo?, ActivityInfo?> {
        override fun call(info: ActivityInfo?): ActivityInfo? {
            // A null activity passes through without touching the title or thumbnail.
            if (info != null) {
                view.showTitle(info.activityDefinition.name)
                view.showThumbnail(info.activityDefinition.imageId)
            }
            return info
        }
    }
}
