/*
 * Hosts the heart-rate graph page and forwards its lifecycle to the graph presenter. Injection
 * runs in onCreateView, before onViewCreated hands this fragment to the lateinit presenter.
 * onResume and onPause start and stop the presenter's bus subscriptions. Each callback looks up
 * the graph by id through requireView, so callbacks must arrive while the view exists.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.graph.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import velrato.android.common.presentation.progress.detail.model.graph.GraphEntry
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateGraphView
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.graph.presenter.HeartRateGraphPagePresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class HeartRateGraphPageFragment : Fragment(), HeartRateGraphPagePresenter.View {

    @Inject
    lateinit var presenter: HeartRateGraphPagePresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_heart_rate_graph_page, container, false)
        // This must run before onViewCreated, which reads the injected presenter.
        Injector.getFragmentComponent(this).injectHeartRateGraphPageFragment(this)

        // Push the content below the status bar.
        view.findViewById<RelativeLayout>(R.id.root)?.let {
            // The top padding grows by the system status bar height, looked up by name in the
            // android package. getIdentifier returns 0 when that name is absent, and takeIf then
            // makes the padding fall back to +0.
            it.setPadding(
                    it.paddingLeft,
                    it.paddingTop + (resources.getIdentifier("status_bar_height", "dimen", "android").takeIf { it > 0 }?.let { resources.getDimensionPixelSize(it) } ?: 0),
                    it.paddingRight,
                    it.paddingBottom
            )
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.onViewCreated(this)
    }

    override fun onResume() {
        super.onResume()
        presenter.onViewActive()
    }

    override fun onPause() {
        super.onPause()
        presenter.onViewInactive()
    }

    override fun showGraphEntries(graphEntries: List<GraphEntry>) {
        // requireView throws when there is no view, so this relies on the subscriptions being
        // cleared in onPause.
        requireView().findViewById<HeartRateGraphView>(R.id.graph).setGraphEntries(graphEntries)
    }

    override fun showMinHeartRate(min: Int) {
        // Leaves a 10 bpm margin below the lowest sample; a minimum of 62 sets the axis minimum to
        // 52f.
        requireView().findViewById<HeartRateGraphView>(R.id.graph).axisRight.setAxisMinimum(min.toFloat() - 10)
    }

    override fun showMaxHeartRate(max: Int) {
        // Leaves a 10 bpm margin above the highest sample; a maximum of 190 sets the axis maximum
        // to 200f.
        requireView().findViewById<HeartRateGraphView>(R.id.graph).axisRight.setAxisMaximum(max.toFloat() + 10)
    }
}
