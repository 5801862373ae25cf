/*
 * Hosts the performance tab cards and acts as the presenter's view. Creating the view injects the
 * presenter. onViewCreated then wires pull-to-refresh, pads the scroll view, assigns itself to
 * presenter.view and hides cards according to the club features. onResume reloads every card and
 * subscribes to sync events, and onPause clears the presenter's and the cards' subscriptions. A
 * pull-to-refresh only enqueues a sync; the presenter's sync-bus handlers then call
 * hideRefreshIndicator and refreshCards.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.performance.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import velrato.android.common.extensions.Helpers
import common.util.prefs.ext.PreferenceHelpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.widget.card.progress.view.ProgressCard
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.coach.client.performance.presenter.CoachClientPerformancePresenter
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.view.BodyCompositionCard
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateCoachClientCard
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCard
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.view.NutritionHistoryCard
import velrato.android.virtuagym.presentation.widget.card.statistics.view.StatisticsCard
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Performance tab, as seen from the coach perspective.
 */
class CoachClientPerformanceFragment : Fragment(), CoachClientPerformancePresenter.View {
    @Inject
    lateinit var presenter: CoachClientPerformancePresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_coach_client_performance, container, false)
        // Injection must finish before onViewCreated, because that method reads presenter and its
        // injected fields right away.
        Injector.getFragmentComponent(this).injectCoachClientPerformanceFragment(this)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener only enqueues the sync; the spinner stays on until a sync-bus event reaches
        // the presenter and it calls hideRefreshIndicator.
        requireView().findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            presenter.syncWorkerManager.enqueueSync(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
        }

        val nestedScrollView = requireView().findViewById<NestedScrollView>(R.id.scroll_view)
        // The layout's own bottom padding is kept and the value from getNavigationBarHeight is added to it.
        val translucentBottomPadding = nestedScrollView.paddingBottom + Helpers.getNavigationBarHeight(requireContext())
        // Only the bottom value changes, since the other three are passed back unchanged; for
        // example, a layout padding of 16 and a bar height of 48 give 64.
        nestedScrollView.setPadding(nestedScrollView.paddingLeft, nestedScrollView.paddingTop, nestedScrollView.paddingRight, translucentBottomPadding)

        requireView().findViewById<ProgressCard>(R.id.progress_card).setTargetDestination(ProgressCard.Destination.PROGRESS_OVERVIEW)

        // This must come before the feature checks below, which call through presenter.view, and
        // before onResume, which does the same.
        presenter.view = this
        // When history is disabled, showHistoryCard marks the history card gone, despite its name.
        if (!presenter.clubFeatures.isHistoryEnabled()) {
            presenter.view.showHistoryCard()
        }
        // When progress is disabled, the progress and body composition cards are both marked gone.
        if (!presenter.clubFeatures.isProgressEnabled()) {
            presenter.view.showProgressCards()
        }
    }

    override fun showProgressCards() {
        Helpers.gone(requireView().findViewById<ProgressCard>(R.id.progress_card))
        Helpers.gone(requireView().findViewById<BodyCompositionCard>(R.id.body_composition_card))
    }

    override fun showHistoryCard() {
        Helpers.gone(requireView().findViewById<HistoryCard>(R.id.history_card))
    }

    override fun hideRefreshIndicator() {
        // This uses the nullable view, so a call while the fragment has no view does nothing
        // instead of throwing as requireView would.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
    }

    override fun showTipCard() {
        val listener = object : TipCard.Listener {
            // Storing false under the key read by showTabTipIfEligible keeps the tip from showing
            // again.
            override fun onClose() {
                PreferenceHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, "coach.tab_tip_coach_performance_enabled", false)
            }
        }

        requireView().findViewById<TipCard>(R.id.coach_tip_card).showTip(
                resources.getString(R.string.performance_tab_tip_title),
                resources.getString(R.string.performance_tab_tip_explanation),
                listener
        )

        requireView().findViewById<TipCard>(R.id.coach_tip_card).setPointerPosition(
                2,
                5
        )

    }

    override fun showActivateCoachClientCard() {
        Helpers.gone(requireView().findViewById<ActivateCoachClientCard>(R.id.activate_coach_client_card))
    }

    override fun onResume() {
        super.onResume()
        // The clear runs before subscribing so that handlers left over, for example from
        // onActivityResult, are not doubled. Cards are reloaded and the tip is checked before the
        // sync handlers exist.
        presenter.compositeSubscription.clear()
        presenter.view.refreshCards()
        presenter.showTabTipIfEligible()
        presenter.subscribeToSyncEvents()
    }

    override fun onPause() {
        super.onPause()

        // Besides the presenter's handlers, each card's own subscriptions are cleared and the
        // progress card's body metric dialog is dismissed. onResume then re-subscribes only the
        // presenter and reloads the cards through refreshCards.
        presenter.compositeSubscription.clear()
        requireView().findViewById<NutritionHistoryCard>(R.id.nutrition_history_card).presenter.compositeSubscription.clear()
        requireView().findViewById<ProgressCard>(R.id.progress_card).dismissBodyMetricDialog()
        requireView().findViewById<HistoryCard>(R.id.history_card).presenter.subscriptions.clear()
        requireView().findViewById<StatisticsCard>(R.id.statistics_card).presenter.subscriptions.clear()
        requireView().findViewById<BodyCompositionCard>(R.id.body_composition_card).presenter.subscriptions.clear()
        requireView().findViewById<ActivateCoachClientCard>(R.id.activate_coach_client_card).unsubscribeFromActivation()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with request code 10 and RESULT_OK re-subscribes to sync events and marks the
        // activation card gone.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            // onResume has not run yet here; it clears these subscriptions before subscribing again,
            // so the handlers are registered only once.
            presenter.compositeSubscription.clear()
            presenter.subscribeToSyncEvents()
            presenter.view.showActivateCoachClientCard()
        }
    }

    /**
     * Reached from onResume and from the presenter's matched-sync handler. All six cards are
     * reloaded, including any that were marked gone for club features.
     */
    override fun refreshCards() {
        requireView().findViewById<NutritionHistoryCard>(R.id.nutrition_history_card).reloadData()
        requireView().findViewById<ActivateCoachClientCard>(R.id.activate_coach_client_card).refreshContent()
        requireView().findViewById<ProgressCard>(R.id.progress_card).refreshContent()
        requireView().findViewById<HistoryCard>(R.id.history_card).reloadData()
        requireView().findViewById<StatisticsCard>(R.id.statistics_card).refreshContent()
        requireView().findViewById<BodyCompositionCard>(R.id.body_composition_card).refreshContent()
    }
}
