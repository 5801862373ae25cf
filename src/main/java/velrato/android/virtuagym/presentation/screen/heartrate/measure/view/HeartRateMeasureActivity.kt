/*
 * Runs a heart-rate measuring screen: a pager with a pulse page and a graph page, a timer, a
 * calorie count, the chosen activity, and start/pause/resume/end buttons. Almost every decision is
 * left to the injected presenter, which gets this activity as its view in onCreate and then calls
 * the show/hide/set methods to change the screen. onCreate loads an activity to show, either the
 * one whose id came in the intent or the user's latest finished heart-rate activity, and connects
 * the controller for the connected device. Closing goes through finish(), and only finishScreen
 * really ends the activity.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.fragment.app.Fragment

import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.addNavigationBarMargin

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.heartrate.measure.model.HeartRateZone
import velrato.android.virtuagym.presentation.screen.heartrate.measure.model.LatestDoneHeartRateActivityFunc
import velrato.android.virtuagym.presentation.screen.heartrate.measure.presenter.HeartRateMeasurePresenter
import velrato.android.virtuagym.presentation.screen.heartrate.measure.presenter.HeartRateMeasurePresenter.PreselectedActivityLoadedAction
import velrato.android.virtuagym.presentation.screen.heartrate.measure.presenter.LeavingWarningListener
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.HeartRateViewPagerAdapter
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.graph.view.HeartRateGraphPageFragment
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.pulse.view.HeartRatePulsePageFragment
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_heart_rate_measure.*

import rx.android.schedulers.AndroidSchedulers

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.activity.browser.view.ActivityBrowserIntentBuilder

/**
 * Screen with Pager containing fragments which show the current Heart Rate in different ways (currently animated pulsing and a graph)
 */
class HeartRateMeasureActivity : BaseActivity(), HeartRateMeasurePresenter.View {

    @Inject lateinit var presenter: HeartRateMeasurePresenter
    @Inject lateinit var imageLoader: ImageLoader

    companion object {}

    /**
     * The toolbar's keepScreenOn flag keeps the display awake while the window shows it. onResume
     * sets it here, and onPause clears it through showDisconnected.
     */
    override fun showDeviceConnecting() {
        toolbar.keepScreenOn = true
    }

    override fun showDisconnected() {
        toolbar.keepScreenOn = false
    }

    override fun showStopButton() {
        // The activity picker row stops taking taps and fades out over 100 ms, while the measuring
        // info fades in.
        activity_container.isClickable = false
        activity_container.animate().alpha(0f).setDuration(100).start()

        measuring_info_container.animate().alpha(1f).setDuration(100).start()
    }

    override fun hideStopButton() {
        // make the timer blink
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        // Fades the timer from invisible to opaque over one second, repeating with no end. Only
        // showMeasuring cancels the animation.
        alphaAnimation.duration = 1000
        alphaAnimation.repeatCount = Animation.INFINITE
        timer.startAnimation(alphaAnimation)
    }

    override fun hideStartButton() {
        // While this single-button layout shows, the start/pause button is labelled pause and the
        // double-button layout is hidden.
        button_start_pause.setText(R.string.pause)
        button_single_button_container.visible()
        button_double_button_container.gone()
    }

    override fun showResultsAvailable() {
        button_start_pause.setText(R.string.start)
        button_single_button_container.visible()
        button_double_button_container.gone()
    }

    override fun hideResultsAvailable() {
        // Swaps in the double-button layout, which holds the resume and end buttons wired in
        // onCreate.
        button_double_button_container.visible()
        button_single_button_container.gone()
    }

    override fun showLoading() {
        activity_container.isClickable = false
        chevron.gone()
    }

    override fun hideLoading() {
        // Disables start/pause until showReceivingData enables it again. onCreate calls this once
        // a connected device is found, so the button cannot be used before data arrives.
        button_start_pause.isEnabled = false
    }

    override fun showMeasurementView() {
        toolbar.title = null
        heart_rate_info_container.animate().alpha(0f).setDuration(400).start()
    }

    override fun showLegenda() {
        toolbar.setTitle(R.string.heart_rate_zones_title)
        heart_rate_info_container.animate().alpha(1f).setDuration(400).start()
    }

    override fun showMeasuring() {
        timer.animation?.cancel()
    }

    override fun getElapsedMillis(): Long {
        // Reads the long extra named extra_activity_local_id, giving 0 when it is absent. onCreate
        // uses the value as a preselected activity id, and only a value above 0 counts.
        return intent.getLongExtra("extra_activity_local_id", 0)
    }

    override fun showZone(heartRateZone: HeartRateZone?) {
        heart_rate_info_container.setCurrentZone(heartRateZone)
    }

    override fun finishScreen() {
        // Calls the base finish directly, so it skips the legend, stop-device and warning steps in
        // the finish override below.
        super.finish()
    }

    override fun showReceivingData() {
        button_start_pause.isEnabled = true
    }

    /**
     * Closing the screen goes through here. An open legend is closed first. With no heart-rate
     * samples collected, the device is stopped and StopAndFinishDisconnectListener takes over. Otherwise the
     * user must confirm leaving in a warning prompt.
     */
    override fun finish() {

        if (presenter.legendaShown) {
            presenter.toggleLegenda()
        } else if (presenter.heartRateSquasher.isEmpty()) {
            presenter.stopDeviceMeasuring(
                    presenter.StopAndFinishDisconnectListener(presenter)
            )
        } else {
            val promptDialog = presenter.dialogFactory.createPromptDialogFromResIds(R.string.warning, R.string.heart_rate_leaving_warning)
            promptDialog.listener = LeavingWarningListener(presenter)

            promptDialog.show()
        }
    }

    override fun setActivityName(detailStr: String?) {
        if (detailStr != null) {
            activity_title.text = detailStr
        }
    }

    override fun setDuration(duration: String?) {
        if (duration != null) {
            activity_subtitle.text = duration
        }
    }

    override fun setActivityImage(imageUrl: String?) {
        // Loads the thumbnail at the list thumbnail size in both directions. The default activity
        // drawable is used if loading fails.
        imageLoader.loadThumb(imageUrl, ImageQualityPath.ACTIVITY_THUMB_180_180)
                .resizeDimen(R.dimen.list_item_height_activity_thumb, R.dimen.list_item_height_activity_thumb)
                .error(R.drawable.ic_activity_default)
                .into(thumbnail)
    }

    override fun setElapsedTime(elapsedTime: String?) {
        if (elapsedTime != null) {
            timer.text = elapsedTime
        }
    }

    override fun setCalories(calories: Int) {
        // Unlike the string setters, this writes every value, zero included.
        calories_text.text = calories.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_heart_rate_measure)
        // Injection must come before the first use of presenter or imageLoader below.
        Injector.getActivityComponent(this).injectHeartRateMeasureActivity(this)

        toolbar.title = ""
        setSupportActionBar(toolbar)
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        displayCancel(toolbar)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_clear_black_24dp)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        val adapter = HeartRateViewPagerAdapter(supportFragmentManager)

        val fragments = ArrayList<Fragment>()
        fragments.add(HeartRatePulsePageFragment())
        fragments.add(HeartRateGraphPageFragment())

        // The adapter gets its two pages, pulse first and graph second, before the pager is given
        // the adapter. The page indicator is bound only after that.
        adapter.fragments = fragments
        adapter.notifyDataSetChanged()
        pager.adapter = adapter
        indicator.setViewPager(pager)
        indicator.setStrokeColor(resources.getColor(R.color.fg_text_primary))
        indicator.setFillColor(resources.getColor(R.color.fg_text_primary))

        button_container.addNavigationBarMargin()

        // Must be set before the presenter.view calls below and before any listener can call back
        // into the view.
        presenter.view = this

        // Check if we have a reference to the connected device. If not then send the user to the overview of activities
        if (presenter.model.getConnectedDeviceModel() == null) {
            // With no connected device, the user is sent to the connection overview, and no
            // activity is loaded and no controller is connected.
            presenter.navigator.openConnectionOverview()
        } else {
            presenter.view.hideLoading()
            val preselectedActivityId = presenter.view.getElapsedMillis()
            if (preselectedActivityId > 0) {
                val model = presenter.model
                // Looks up the preselected activity, maps it through the model's SetActivityInfo,
                // and hands the result to PreselectedActivityLoadedAction on the main thread.
                // Errors are only logged.
                presenter.subscriptions.add(model.activityInfoRepository.getByLocalId(preselectedActivityId)
                        .map(model.SetActivityInfo())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(PreselectedActivityLoadedAction(presenter), OnErrorLogException()))
            } else {
                // No preselected activity. Show the previously done heart rate activity of the user
                val model = presenter.model
                val userId = presenter.userDetails.userId
                val activityRepository = model.activityRepository
                // Produces the join text actinst.<definition id column> = activitydef.actdefid, so
                // each activity row is paired with its definition.
                val joinCondition = String.format("%s.%s = %s.%s",
                        "actinst", ActivityTable.activityDefinitionIdColumn, "activitydef", "actdefid")
                val queryBuilder = SqlQueryBuilder()
                queryBuilder.from("actinst")
                queryBuilder.innerJoin("activitydef")
                queryBuilder.on(joinCondition)
                // The filters keep rows that are done (1), not deleted (0), belong to this user,
                // have activitytype 0 and have external origin heart_rate. The `!!` throws if the
                // user id is null.
                queryBuilder.where(ActivityTable.doneColumn)
                queryBuilder.equalTo(1)
                queryBuilder.and("actinst." + ActivityTable.deletedColumn)
                queryBuilder.equalTo(0)
                queryBuilder.and(ActivityTable.userIdColumn)
                queryBuilder.equalTo(userId!!)
                queryBuilder.and("activitytype")
                queryBuilder.equalTo(0)
                queryBuilder.and(ActivityTable.externalOriginColumn)
                queryBuilder.equalTo("heart_rate")
                // Newest timestamp first, and for two rows with the same timestamp the higher
                // activity id wins. With limit 1, at most one row reaches
                // LatestDoneHeartRateActivityFunc.
                queryBuilder.orderBy("${ActivityTable.timestampColumn} DESC", "${ActivityTable.activityIdColumn} DESC")
                queryBuilder.limit(1)
                // Unlike the preselected branch, no observeOn is applied here, so the result
                // arrives on whatever thread the flatMap chain emits on.
                presenter.subscriptions.add(activityRepository.select(queryBuilder.build())
                        .flatMap(LatestDoneHeartRateActivityFunc(model))
                        .subscribe(PreselectedActivityLoadedAction(presenter), OnErrorLogException()))
            }

            val deviceModel = presenter.model.getConnectedDeviceModel()
            if (deviceModel != null) {
                // ordinal 1 is the NeoHealth Go, ordinal 3 the NeoHealth Pulse
                when (deviceModel.ordinal) {
                    1 -> {
                        val heartRateManager = presenter.neoHealthGoHeartRateController
                        heartRateManager.listener = HeartRateMeasurePresenter.NeoHealthGoMeasurementListener(presenter)
                        heartRateManager.connect()
                    }
                    3 -> {
                        val heartRateManager = presenter.neoHealthPulseHeartRateController
                        heartRateManager.listener = HeartRateMeasurePresenter.NeoHealthPulseMeasurementListener(presenter)
                        heartRateManager.connect()
                    }
                }
            }


        }

        activity_container.setOnClickListener {
            val navigator = presenter.navigator
            // Opens the activity browser in single-selection mode with a default flow config.
            // onActivityResult matches the result by the same request code, 31.
            val config = ActivityFlowConfig.Builder().build()
            val activity = navigator.activity
            Logger.log("ActivityBrowser", "Screen")
            val intentBuilder = ActivityBrowserIntentBuilder(activity, config)
            intentBuilder.singleSelection = true
            // 31: activity browser request code
            navigator.startActivityForResultWithTransition(intentBuilder.build(), 31, null)
        }

        button_start_pause.setOnClickListener {
            // measuring is checked first, so a running measurement is paused. Otherwise start runs
            // only when measurementStarted is true, and if neither is true the tap does nothing.
            when {
                presenter.measuring ->
                    presenter.stopMeasuring()
                presenter.measurementStarted -> presenter.startMeasuring()
            }
        }

        button_resume.setOnClickListener {
            presenter.startMeasuring()
        }

        button_end.setOnClickListener {
            // Ending stops the device and passes a listener that moves on to the result screen,
            // unlike the stop-and-finish listener used by finish.
            presenter.stopDeviceMeasuring(
                    presenter.GoToResultScreenDisconnectListener(presenter)
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Goes through the presenter's view, which is this activity, to clear keepScreenOn while
        // the screen is not in the foreground.
        presenter.view.showDisconnected()
    }

    override fun onResume() {
        super.onResume()
        presenter.view.showDeviceConnecting()
        presenter.trackScreen()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the loads added in onCreate and onActivityResult so that their actions stop once
        // the screen is destroyed.
        presenter.subscriptions.clear()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is inflated into the toolbar itself, and the menu passed in is left empty.
        toolbar.inflateMenu(R.menu.menu_heart_rate_measure)
        return super.onCreateOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_info -> {
                // The info item opens or closes the zone legend through the presenter. The
                // presenter then calls showLegenda or showMeasurementView.
                presenter.toggleLegenda()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // activity browser result
            31 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The cast throws if the extra is missing or holds another type, so it is read
                    // only after RESULT_OK with non-null data.
                    val result = data.getSerializableExtra("extra_activity_browser_result") as ActivityBrowserResult
                    // Only the first selected definition id is used. A missing selection, missing
                    // ids or an empty list leaves the current activity unchanged.
                    result.selectedActivities?.activityDefinitionRemoteIds?.firstOrNull()?.let {
                        // Builds a draft activity for that definition, and its loaded result goes
                        // through the same action as the initial load in onCreate.
                        val subscription = presenter.model.createDraftActivityFor(it).subscribe(PreselectedActivityLoadedAction(presenter), OnErrorLogException())
                        presenter.subscriptions.add(subscription)
                    }
                }
            }
            // result screen finished
            3 -> {
                // Passes the result screen's code and data on to this screen's caller, then closes
                // without going through the leave checks in finish.
                setResult(resultCode, data)
                presenter.view.finishScreen()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

}
