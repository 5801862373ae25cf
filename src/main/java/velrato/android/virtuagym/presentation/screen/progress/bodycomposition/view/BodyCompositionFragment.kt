/*
 * Shows body composition as a pie chart of metrics, a water gauge, a callout marker and a list of
 * metrics. The presenter drives the screen through BodyCompositionView. The fragment injects the
 * presenter in onCreate and registers itself as the presenter's view in onViewCreated. It reloads
 * data and subscribes in onResume, then clears the presenter's subscriptions in onPause, so
 * updates are wired up only between resume and pause.
 */
package velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.invisible
import velrato.android.common.extensions.addNavigationBarPaddingNoClip
import com.github.mikephil.charting.highlight.Highlight
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model.BodyCompositionListItem
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.presenter.BodyCompositionPresenter
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.chart.BodyCompositionChartListener
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.chart.PieChartItem
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.list.BodyCompositionListAdapter
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.list.BodyCompositionListViewHolder
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.fragment_body_composition.*
import java.util.Locale
import javax.inject.Inject

class BodyCompositionFragment :
    Fragment(),
    BodyCompositionPresenter.BodyCompositionView {

    @Inject
    lateinit var presenter: BodyCompositionPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here, before onViewCreated and onResume touch the lateinit
        // presenter; reading it earlier would throw.
        Injector.getFragmentComponent(this).injectBodyCompositionFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_body_composition, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the three calls in onResume, so each pause/resume cycle starts its
        // subscriptions again.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        // Data is reloaded on every resume, not only the first time the screen is shown.
        presenter.updateData()
        presenter.subscribeToNewBodyMetricAdded()
        presenter.subscribeToSyncFinished()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWeightClickListener()
        scroll_view.addNavigationBarPaddingNoClip()
        // The presenter gets its view only here, and onResume runs after this, so updateData
        // already has a view to call back.
        presenter.view = this
    }

    private fun initWeightClickListener() {
        chart_center.setOnClickListener {
            presenter.onWeightClicked()
        }
    }

    override fun showLoading() {
        // Only hides the callout marker; onNothingSelected also uses it to clear the marker.
        callout.invisible()
    }

    override fun hideNeoHealthPrompt() {
        info.gone()
    }

    override fun showNeoHealthPrompt() {
        info.visible()
    }

    override fun showBodyWater(bodyWaterPercentage: Float) {
        // Formats with the device locale and "%%" prints a literal percent sign: 45.26 shows as
        // "45.3 % " plus the water string, or "45,3 % " in a comma-decimal locale.
        water.setCaption(String.format(Locale.getDefault(),"%.1f %% %s", bodyWaterPercentage, getString(R.string.water)))
        water.findViewById<TextView>(R.id.caption).visibility = View.VISIBLE
    }

    override fun hideBodyWater() {
        // Only the caption is hidden; the water view itself keeps its visibility.
        water.findViewById<TextView>(R.id.caption).visibility = View.GONE
    }

    override fun resetBodyWaterView() {
        // The chart diameter is truncated before the 10 is taken off: 300.7 becomes 300 and then
        // 290.
        water.setDiameter(chart.diameter.toInt() - 10)
    }

    override fun setWeightText(weightText: String) {
        water.setText(weightText)
    }

    override fun setBodyWaterText(bodyWaterPercentage: Float) {
        water.visible()
        water.showFluid = true

        // Fades the water view from transparent to opaque over 600 ms.
        val anim = ValueAnimator.ofFloat(0f, 1f)
        anim.duration = 600
        anim.addUpdateListener { animation ->
            water?.alpha = animation.animatedValue as Float
        }
        anim.start()

        // Rounds half up to a whole percentage: 45.5 gives 46, and 45.4 gives 45.
        water.setPercentage(Math.round(bodyWaterPercentage))
    }

    override fun setPieChartCenterText(value: String) {
        callout.primaryValue = value
    }

    override fun showChartMarker(x: Float, y: Float) {
        callout.showAt(x, y)
        callout.visible()
    }

    override fun setListData(listData: List<BodyCompositionListItem>) {
        // Each call builds a new layout manager and adapter, replacing whatever the list showed
        // before.
        list.layoutManager = LinearLayoutManager(context)
        // With nested scrolling off, the list scrolls along with the enclosing scroll_view instead
        // of on its own.
        list.isNestedScrollingEnabled = false

        val listener = object : BodyCompositionListViewHolder.Listener {
            override fun onItemClicked(item: BodyCompositionListItem) {
                // Select the time frame matching the factory's one before opening the metric detail
                val timeFrameSelector = presenter.timeFrameSelector
                val timeFrame = timeFrameSelector.timeframeFactory.createAllTimeFrame()
                // Every matching index is selected in turn, so if several time frames share the
                // title, the last match stays selected; with no match the selection is left
                // unchanged.
                timeFrameSelector.timeFrames.forEachIndexed { index, candidate ->
                    if (candidate.title == timeFrame.title) {
                        timeFrameSelector.selectedPosition = index
                    }
                }
                presenter.navigateToMetricDetail(item.bodyMetricType)
            }
        }
        list.adapter = BodyCompositionListAdapter(listData, listener)
    }

    override fun setPieChartItems(pieChartItems: List<PieChartItem>) {
        chart.visible()
        chart.setData(pieChartItems, true)
        chart.setListener(object : BodyCompositionChartListener {
            override fun onValueSelected(highlight: Highlight, point: FloatArray) {
                // Taps are ignored while the interactor holds no items. The slice's x value
                // becomes the selected index, so x = 2.0 selects the third item.
                if (presenter.bodyCompositionInteractor.items.isNotEmpty()) {
                    presenter.selectedIndex = highlight.x.toInt()
                    presenter.updateSelectedItemText()
                    // The marker is placed at the chart point reported for the highlighted slice:
                    // point[0] is x and point[1] is y.
                    presenter.view.showChartMarker(point[0], point[1])
                }
            }

            override fun onNothingSelected() {
                // Deselecting clears the index and hides the callout through showLoading.
                presenter.selectedIndex = null
                presenter.view.showLoading()
            }
        })
    }

    override fun setDateLabel(lastUpdate: String?) {
        // A null last update is passed on unchanged to the callout's secondary value.
        callout.secondaryValue = lastUpdate
    }
}
