/*
 * Shows one activity's heart-rate measurement result and acts as the view for an injected
 * presenter, which holds all of the logic and is reached through presenter.view. Launch arguments
 * come from intent extras and are exposed as the View's properties. onCreate branches on the draft
 * flag: a draft loads or creates the activity, stamps duration and origin, and graphs heart rates
 * parsed from the extra string; a saved one loads the activity and its result state. Rx
 * subscriptions collect in presenter.subscriptions until onDestroy. finish is intercepted so the
 * zone overlay closes first and a draft prompts before leaving.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measurement.view

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import velrato.android.common.extensions.Helpers

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.progress.detail.model.graph.GraphEntry
import velrato.android.features.neohealth.domain.model.NeoHealthDevice
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.presenter.HeartRateMeasurementPresenter
import velrato.android.virtuagym.pro.nextlevelme.R

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_heart_rate_measurement.*
import kotlinx.coroutines.launch

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Actions
import rx.schedulers.Schedulers

class HeartRateMeasurementActivity : BaseActivity(), HeartRateMeasurementPresenter.View {

    @Inject
    lateinit var presenter: HeartRateMeasurementPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * The cast throws if the extra is absent, because null cannot be cast to the non-null model
     * type.
     */
    override val deviceModel: NeoHealthDevice.Model
        get() = intent.getSerializableExtra(EXTRA_DEVICE_MODEL) as NeoHealthDevice.Model

    /**
     * An absent extra reads as 0, which gives a zero-length Duration in the draft branch.
     */
    override val durationSeconds: Int
        get() = intent.getIntExtra(EXTRA_DURATION, 0)

    override val heartRateValues: String
        get() = intent.getStringExtra(EXTRA_HEART_RATE_VALUES) ?: ""

    /**
     * Both ids read as 0 when absent, and that 0 is passed straight to the model.
     */
    override val activityDefinitionRemoteId: Long
        get() = intent.getLongExtra(EXTRA_ACTIVITY_DEFINITION_REMOTE_ID, 0L)

    override val isDraft: Boolean
        get() = intent.getBooleanExtra(EXTRA_IS_DRAFT, false)

    override val activityLocalId: Long
        get() = intent.getLongExtra(EXTRA_ACTIVITY_LOCAL_ID, 0)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_heart_rate_measurement)
        // Injection has to run before any access to presenter below, because lateinit throws if it
        // is read before it is set.
        Injector.getActivityComponent(this).injectHeartRateMeasurementActivity(this)
        toolbar.setTitle(R.string.heart_rate_measurement_title)
        setSupportActionBar(toolbar)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, root_view)
        graph.highlightLastEntry = false
        heart_rate_min.setLabelResId(R.string.min)
        heart_rate_avg.setLabelResId(R.string.average)
        heart_rate_max.setLabelResId(R.string.max)
        button_save.setOnClickListener {
            // The save runs in the presenter's coroutine scope, so its lifetime follows the
            // presenter and not this click listener.
            presenter.coroutineScope.launch { presenter.saveMeasurement() }
        }
        Helpers.addNavigationBarMargin(container)
        // Every later presenter.view read resolves to this activity, so this assignment must come
        // before the draft check.
        presenter.view = this
        if (presenter.view.isDraft) {
            presenter.view.showSaveButton()
            presenter.view.showCancelButton()
            // For example, an extra of 90 gives Duration(90, SECONDS).
            val duration = Duration(presenter.view.durationSeconds.toLong(), TimeUnit.SECONDS)
            // The enum constant is looked up by prefixing the model name; valueOf throws
            // IllegalArgumentException when no constant with that name exists.
            val externalOrigin = ExternalOrigin.valueOf("NEO_HEALTH_" + presenter.view.deviceModel.name)
            // Kept in presenter.subscriptions, the same collection onDestroy calls into.
            presenter.model.loadActivityInfo(presenter.view.activityLocalId)
                    .flatMap(presenter.model.PassOrCreateActivity(presenter.view.activityDefinitionRemoteId))
                    .map(presenter.model.SetActivityMetaData(duration, externalOrigin))
                    .map(presenter.SetActivity())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(presenter.UpdateActivityUI())
                    .subscribe({ }, OnErrorLogException())
                    .also {
                        presenter.subscriptions.add(it)
                    }
            // The graph comes from the extra string, on the main thread, apart from the Rx chain
            // above. That chain runs every step through SetActivity on the io scheduler, runs
            // UpdateActivityUI on the main thread, and only logs errors.
            val heartRateSessions = presenter.parseHeartRates(presenter.view.heartRateValues)
            presenter.loadGraphEntries(presenter.activityHeartRateSessionMapper.toGraphEntries(heartRateSessions))
        } else {
            presenter.view.hideSaveButton()
            presenter.view.showBackArrow()
            // A saved measurement skips PassOrCreateActivity and the metadata step. Its result
            // state comes from the two loadResultStateSubscription calls, with the second one
            // serving as the subscriber Helpers attaches.
            val single = presenter.model.loadActivityInfo(presenter.view.activityLocalId)
                    .map(presenter.SetActivity())
                    .map(presenter.UpdateActivityUI())
                    .map(presenter.loadResultStateSubscription1())
            Helpers.subscribeLoggingErrors(Helpers.subscribeOnIoObserveOnMain(single), presenter.loadResultStateSubscription2())
                    .also {
                        presenter.subscriptions.add(it)
                    }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is inflated into the toolbar itself rather than into the menu that is passed
        // in.
        toolbar.inflateMenu(R.menu.menu_heart_rate_measurement)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_item_info) {
            // Returning true consumes the info item, so the superclass never sees it.
            presenter.toggleZoneInfo()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // Runs before super.onDestroy, so everything added to the collection in onCreate is
        // cleared while the activity still exists.
        presenter.subscriptions.clear()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so coming back from the background records the screen again.
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.HEART_RATE_RESULT)
    }

    override fun showSubtitle(subtitle: String?) {
        activity_subtitle.text = subtitle
    }

    override fun showTitle(name: String?) {
        activity_title.text = name
    }

    override fun showThumbnail(imageId: String?) {
        // The thumbnail is resized to the same dimension for width and height and falls back to
        // the default activity icon on error.
        val builder = imageLoader.loadThumb(imageId, ImageQualityPath.ACTIVITY_THUMB_180_180)
        builder.resizeDimen(R.dimen.list_item_height_activity_thumb, R.dimen.list_item_height_activity_thumb)
        builder.error(R.drawable.ic_activity_default)
        builder.into(thumbnail)
    }

    override fun showGraphEntries(graphEntries: List<GraphEntry>) {
        graph.setGraphEntries(graphEntries)
    }

    override fun showLowestHeartRate(lowest: Int) {
        heart_rate_min.setHeartRate(lowest)
    }

    override fun showAverageHeartRate(average: Int) {
        heart_rate_avg.setHeartRate(average)
    }

    override fun showHighestHeartRate(highest: Int) {
        heart_rate_max.setHeartRate(highest)
    }

    override fun setGraphMinValue(min: Int) {
        // The axis starts 10 below the lowest value, so a lowest value of 55 gives an axis minimum
        // of 45.
        graph.axisRight.setAxisMinimum(min.toFloat() - 10)
    }

    override fun showZoneInfo() {
        toolbar.setTitle(R.string.heart_rate_zones_title)
        // Only alpha is animated over 400 ms, so the container stays in the layout when it is
        // hidden.
        heart_rate_info_container.animate().alpha(1f).setDuration(400).start()
    }

    override fun showMeasurementView() {
        toolbar.setTitle(R.string.heart_rate_measurement_title)
        heart_rate_info_container.animate().alpha(0f).setDuration(400).start()
    }

    override fun returnActivityInfo(activityInfo: ActivityInfo?) {
        // The info is written into the launching intent, and that intent is returned as the
        // result; the caller receives it only once the activity finishes.
        intent.putExtra(EXTRA_ACTIVITY_INFO, activityInfo)
        setResult(Activity.RESULT_OK, intent)
    }

    /**
     * Back and close go through here in order: an open zone overlay is toggled off, a draft shows
     * the leaving prompt and its presenter listener decides, and otherwise the screen closes.
     */
    override fun finish() {
        if (presenter.isShowingZoneInfo) {
            presenter.toggleZoneInfo()
        } else if (presenter.view.isDraft) {
            presenter.dialogFactory
                    .createPromptDialogFromResIds(R.string.warning, R.string.heart_rate_leaving_warning).apply {
                        listener = presenter.showLeavingWarningListener()
                        show()
                    }
        } else {
            presenter.view.closeScreen()
        }
    }

    override fun closeScreen() {
        // Calls super.finish directly, because calling finish here would re-enter the override
        // above.
        super.finish()
        // Only a saved measurement slides out to the right; a draft closes with the default
        // transition.
        if (!isDraft) {
            overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
        }
    }

    override fun showSaveButton() {
        Helpers.visible(button_save)
    }

    override fun showCancelButton() {
        displayCancel(toolbar)
    }

    override fun showBackArrow() {
        displayBackArrow(toolbar)
    }

    override fun hideSaveButton() {
        Helpers.gone(button_save)
    }

    companion object {
        private const val EXTRA_DEVICE_MODEL = "extra_device_model"
        private const val EXTRA_DURATION = "extra_duration"
        private const val EXTRA_HEART_RATE_VALUES = "extra_heart_rate_values"
        private const val EXTRA_ACTIVITY_DEFINITION_REMOTE_ID = "extra_activity_definition_remote_id"
        private const val EXTRA_IS_DRAFT = "extra_is_draft"
        private const val EXTRA_ACTIVITY_LOCAL_ID = "extra_activity_local_id"
        private const val EXTRA_ACTIVITY_INFO = "extra_activity_info"
    }
}
