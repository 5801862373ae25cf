/*
 * Shows a coach one client's coaching details in an intake card and a medical card, and keeps them
 * current through sync events. Injection runs in onCreate so that later callbacks can use the
 * injected fields. onViewCreated sets up pull-to-refresh, which only enqueues a selected-client
 * sync, and pads the scroll view above the navigation bar. It also shows a tip card until the user
 * closes it. onResume subscribes to sync-finished and error events and loads both cards. onPause
 * drops those subscriptions, so sync callbacks only reach the fragment while it is resumed.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.prefs.AppHelpers
import velrato.android.common.extensions.Helpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.prefs.TabTipPrefsInteractor
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.IntakeCard
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.MedicalCard
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientsSyncFinishedAction
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.android.virtuagym.pro.nextlevelme.R
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class CoachClientCoachingFragment : Fragment() {

    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var tabTipPrefsInteractor: TabTipPrefsInteractor
    @Inject lateinit var syncWorkerManager: SyncWorkerManager

    /**
     * Filled in onResume and emptied in onPause. RxJava's clear() unsubscribes the members but
     * keeps the composite usable, so the next onResume can add to it again.
     */
    val subscriptions = CompositeSubscription()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coach_client_info, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before onViewCreated and onResume, which read syncBus, syncWorkerManager and the
        // other injected fields.
        Injector.getFragmentComponent(this).injectCoachClientCoachingFragment(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()

        // When this action reports a matching finished sync, the refresh spinner is stopped and
        // both cards reload from what the sync stored.
        subscriptions.add(syncBus.subscribeSyncFinished(object : CoachClientsSyncFinishedAction() {
            override fun onSyncMatched() {
                hideRefreshing(this@CoachClientCoachingFragment)
                loadCoachingData()
            }
        }))

        // The error actions get this fragment so they can act on it when a sync fails.
        subscriptions.add(syncBus.subscribeNoConnectionError(NoConnectionErrorAction(this)))
        subscriptions.add(syncBus.subscribeHttpError(HttpErrorAction(this)))

        // Loads on every resume, not only after a sync, so returning to the screen shows stored
        // data at once.
        loadCoachingData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A pull does not reload directly. The spinner keeps turning until the sync-finished
        // subscription from onResume calls hideRefreshing.
        requireView().findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                syncWorkerManager.enqueueSync(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
            }
        })

        // Extend the bottom padding of the scroll view
        requireView().findViewById<NestedScrollView>(R.id.scroll_view).setPadding(
                requireView().findViewById<NestedScrollView>(R.id.scroll_view).paddingLeft,
                requireView().findViewById<NestedScrollView>(R.id.scroll_view).paddingTop,
                requireView().findViewById<NestedScrollView>(R.id.scroll_view).paddingRight,
                requireView().findViewById<NestedScrollView>(R.id.scroll_view).paddingBottom + Helpers.getNavigationBarHeight(context!!)
        )

        // The preference defaults to true, so the tip shows until the user closes it. After
        // onClose writes false, later views skip the tip.
        if (VelratoAppBase.prefs.getBoolean("coach.tab_tip_coach_coaching_enabled", true)) {

            val listener = object : TipCard.Listener {
                override fun onClose() {
                    AppHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, "coach.tab_tip_coach_coaching_enabled", false)
                }
            }

            requireView().findViewById<TipCard>(R.id.coach_tip_card)
                    .showTip(resources.getString(R.string.coaching_tab_tip_title), resources.getString(R.string.coaching_tab_tip_explanation), listener)

            requireView().findViewById<TipCard>(R.id.coach_tip_card).setPointerPosition(4, 5)
        }
    }

    /**
     * Uses requireView, so it throws if there is no view. Before the presenter reloads, it shows
     * the emergency contact name and phone and hides the no-contact message, so each load starts
     * from the same view state.
     */
    fun loadCoachingData() {

        val intakeSumary = requireView().findViewById<IntakeCard>(R.id.intake_card)
        intakeSumary.intakePresenter.loadIntakeData()

        val medicalCard = requireView().findViewById<MedicalCard>(R.id.medical_card)
        Helpers.visible(medicalCard.findCachedView(R.id.emergency_contact_name))
        Helpers.visible(medicalCard.findCachedView(R.id.emergency_contact_phone))
        Helpers.gone(medicalCard.findCachedView(R.id.no_emergency_contact_message))
        medicalCard.presenter.loadMedicalInfo()
    }

    companion object {
        /**
         * A static helper that takes the fragment. view?. makes it do nothing when the view is
         * already destroyed.
         */
        fun hideRefreshing(fragment: CoachClientCoachingFragment) {
            fragment.view?.findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh)?.let {
                it.isRefreshing = false
            }
        }
    }
}
