/*
 * Displays one body metric on a card: its name, current value, delta with a direction icon, start
 * and end labels for the time frame, and a line graph. The card inflates its layout, injects its
 * dependencies and then registers itself as the presenter's view. After that, the presenter pushes
 * data back through the View callbacks. The setters setTargetDestination and setType only write
 * presenter fields, and refreshContent asks the presenter to reload. Taps on the card, on the top
 * action and on the bottom action card are all sent to the presenter or its navigators.
 */
package velrato.android.common.presentation.widget.card.progress.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.invisible
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.progress.detail.model.graph.GraphDayEntries
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrame
import velrato.android.common.presentation.progress.detail.view.graph.ProgressTrackerLineGraph
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.card.progress.presenter.ProgressCardPresenter
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * This card displays the latest value for any given body metric definition, its delta and a line chart of
 * its graph entries. Users can also tap the card to go to the detail of the selected metric.
 */
class ProgressCard : BaseCardView, ProgressCardPresenter.View, View.OnClickListener {

    /**
     * Both constructors run the same initView, so the card is ready however it is created.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    @Inject lateinit var presenter: ProgressCardPresenter

    @Inject lateinit var becomeProController: BecomeProController

    @Inject lateinit var userDetails: UserDetails

    @Inject lateinit var clubFeatures: ClubFeatures

    /**
     * The selected value is stored on the presenter through setTargetDestination.
     */
    enum class Destination {
        PROGRESS_OVERVIEW,
        PROGRESS_DETAIL
    }

    /**
     * For example, a user with coaching features and no selected client gets false, whatever the
     * club flag says.
     */
    override fun isContentVisible(): Boolean {
        // Users with coaching features only see the card when a coach client is selected
        if (!userDetails.isCoachClientSelected && userDetails.hasCoachingFeatures) {
            return false
        }
        // Otherwise, the club's progress flag alone decides whether the card is shown.
        return clubFeatures.isProgressEnabled
    }

    /**
     * Instead of showing a loading indicator, this shows the ADD_METRIC become-pro message. A
     * selected message sends its translation to the presenter's pro navigator.
     */
    override fun showLoading() {
        becomeProController.show(BecomeProController.BecomeProMessageType.ADD_METRIC,
                object : BecomeProController.Listener {
                    override fun onBecomeProMessageSelected(messageType: BecomeProController.BecomeProMessageType) {
                        presenter.proNavigator.showMessage(messageType.translation)
                    }
                })
    }

    /**
     * Injects into this card again through the same view component that initView uses.
     */
    override fun initContent() {
        CommonInjector.getViewComponent(this).injectProgressCard(this)
    }

    override fun refreshContent() {
        presenter.reloadData()
    }

    override fun hideEmptyState() {
        findViewById<ImageView>(R.id.pro_label).gone()
    }

    override fun showNeutralDelta() {
        findViewById<ImageView>(R.id.delta_icon).gone()
    }

    override fun setMetricName(metricName: String) {
        findViewById<TextView>(R.id.metric_type).text = metricName
    }

    override fun hideDeltaValue() {
        // Invisible keeps the delta's layout space. setDeltaValue makes it visible again.
        findViewById<TextView>(R.id.delta_value).invisible()
    }

    private fun initView() {
        val content = View.inflate(context, R.layout.widget_progress_card, null)
        setContentView(content)
        // Draws the card layout through an off-screen hardware layer.
        findViewById<ConstraintLayout>(R.id.card_layout).setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // Injection must come before the presenter is assigned its view below. Reading a lateinit
        // field that has not been injected throws.
        CommonInjector.getViewComponent(this).injectProgressCard(this)

        // The chart only displays data. The card itself is registered as the click listener on the
        // next line.
        findViewById<ProgressTrackerLineGraph>(R.id.chart).setTouchEnabled(false)
        setOnClickListener(this)

        presenter.view = this
    }

    /**
     * Hides the bottom action card. The safe call does nothing when the card does not exist.
     */
    override fun showTrendIcon() {
        bottomActionCard?.gone()
    }

    /**
     * Only clears the dialog presenter's subscriptions. It does not hide any view.
     */
    fun dismissBodyMetricDialog() {
        presenter.bodyMetricDialogPresenter.subscriptions.clear()
    }

    /**
     * Shows the bottom action card as a "log value" action with a chevron, and sends its taps to
     * presenter.onLogValueClicked.
     */
    override fun hideTrendIcon() {
        showBottomActionCard()
        bottomActionCard?.let {
            it.setText(R.string.card_progress_log_value)
            it.findViewById<BrandAwareImageView>(R.id.chevron).visible()
            it.setCardClickListener {
                presenter.onLogValueClicked()
            }
        }
    }

    override fun setGraphEntries(graphEntries: GraphDayEntries, timeFrame: TimeFrame) {
        findViewById<ProgressTrackerLineGraph>(R.id.chart).showGraphEntries(graphEntries, timeFrame)
    }

    /**
     * Uses one colour for the metric name, the delta icon tint, the delta text and the graph's
     * line, fill and points.
     */
    override fun setAccentColor(color: Int) {
        findViewById<TextView>(R.id.metric_type).setTextColor(color)
        findViewById<ImageView>(R.id.delta_icon).setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        findViewById<TextView>(R.id.delta_value).setTextColor(color)

        findViewById<ProgressTrackerLineGraph>(R.id.chart).setLineColor(color)
        findViewById<ProgressTrackerLineGraph>(R.id.chart).setFillColor(color)
        findViewById<ProgressTrackerLineGraph>(R.id.chart).setPointColor(color)
    }

    /**
     * scaleY of -1 flips the delta icon vertically. showNegativeDelta restores its normal
     * orientation with 1.
     */
    override fun showPositiveDelta() {
        findViewById<ImageView>(R.id.delta_icon).visible()
        findViewById<ImageView>(R.id.delta_icon).scaleY = -1.0f
    }

    override fun showNegativeDelta() {
        // Made visible again because showNeutralDelta hides the icon with gone.
        findViewById<ImageView>(R.id.delta_icon).visible()
        findViewById<ImageView>(R.id.delta_icon).scaleY = 1.0f
    }

    override fun setCurrentValue(currentValue: String) {
        findViewById<TextView>(R.id.current_metric_value).text = currentValue
    }

    override fun setDeltaValue(value: String) {
        findViewById<TextView>(R.id.delta_value).text = value
        findViewById<TextView>(R.id.delta_value).visible()
    }

    /**
     * Chooses between two date formats depending on whether the time frame's start timestamp falls
     * in the current year. The end label is always the "today" string.
     */
    override fun setTimeFrame(timeFrame: TimeFrame) {
        val dateFormat = if (timeFrame.timestamp.isCurrentYear()) {
            DateFormatter.DateFormat._1_JAN
        } else {
            DateFormatter.DateFormat._1_JAN_70
        }
        findViewById<TextView>(R.id.time_frame_start).text = DateFormatter().formatTimestampLocalized(dateFormat, timeFrame.timestamp)
        findViewById<TextView>(R.id.time_frame_end).text = resources.getString(R.string.today)

        // Both labels are made visible again, undoing showNoGraphData.
        findViewById<TextView>(R.id.time_frame_start).visible()
        findViewById<TextView>(R.id.time_frame_end).visible()
    }

    override fun showNoGraphData() {
        findViewById<TextView>(R.id.time_frame_start).invisible()
        findViewById<TextView>(R.id.time_frame_end).invisible()
    }

    /**
     * Ignores the clicked view and opens the detail for whatever selectType holds when the tap
     * happens.
     */
    override fun onClick(v: View?) {
        presenter.progressNavigator.navigateToMetricDetail(presenter.selectType)
    }

    override fun showOverviewButton() {
        setTitle(resources.getString(R.string.progress))
        // The "show all" top action sends the user back through the progress navigator.
        setTopAction(resources.getString(R.string.show_all), View.OnClickListener {
            presenter.progressNavigator.navigateBack()
        })
    }

    fun setTargetDestination(destination: Destination) {
        presenter.destination = destination
    }

    /**
     * Sets the type and clears useFirstSelectedType together. The next tap opens this type
     * directly.
     */
    fun setType(type: String) {
        presenter.selectType = type
        presenter.useFirstSelectedType = false
    }

    override fun showEmptyState() {
        findViewById<ImageView>(R.id.pro_label).visible()
    }
}
