/*
 * Shows a selected client's plan to a coach, with a calendar, several cards, a confirmation banner
 * and pull-to-refresh. The presenter is injected in onCreate, and this fragment becomes its view
 * at the end of onViewCreated; later calls go through presenter.view back into this fragment.
 * onResume refreshes every card and subscribes to sync, and onPause clears the presenter's and the
 * cards' subscriptions, so each resume starts from a fresh set. Results from launched screens come
 * back through onActivityResult and become calendar redirects or plan updates.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.plan.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import app.prefs.common.extensions.putBoolean
import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.getStatusBarHeight
import velrato.android.common.extensions.gone
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.confirmation.view.ConfirmationView
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.CoachClientDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.client.plan.presenter.CoachClientPlanPresenter
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view.CalendarDayPageFragment
import velrato.android.virtuagym.presentation.widget.card.challenge.view.ChallengeCard
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateCoachClientCard
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.android.virtuagym.presentation.widget.card.nutrition.plan.view.NutritionPlanCard
import velrato.android.virtuagym.presentation.widget.discoverworkouts.view.WorkoutsCard
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import velrato.android.virtuagym.presentation.screen.coach.client.plan.presenter.onActivityAddedForClient

/**
 * Methods that look views up with requireView() throw when the fragment has no view, while those
 * using view?. then do nothing.
 */
class CoachClientPlanFragment : Fragment(), CoachClientPlanPresenter.View {

    /**
     * Being lateinit, any access before the injection in onCreate throws.
     */
    @Inject
    lateinit var presenter: CoachClientPlanPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onViewCreated and onResume, which both use presenter.
        Injector.getFragmentComponent(this).injectCoachClientPlanFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_coach_client_plan, container, false)
    }

    override fun onPause() {
        // Paired with subscribeToSync in onResume, so sync subscriptions live only while the
        // fragment is resumed.
        presenter.subscriptions.clear()
        // The cards are cleaned up before super.onPause: the banner is reset, the activation card
        // unsubscribes, the nutrition and challenge cards' presenter subscriptions are cleared and
        // the workouts card restores its state.
        requireView().findViewById<ConfirmationView>(R.id.confirmation_view)!!.resetView()
        requireView().findViewById<ActivateCoachClientCard>(R.id.activate_coach_client_card)!!.apply {
            unsubscribeFromActivation()
        }
        requireView().findViewById<NutritionPlanCard>(R.id.nutrition_plan_card)!!.presenter.subscriptionHandler.clear()
        requireView().findViewById<ChallengeCard>(R.id.challenge_card)!!.presenter.subscribeToSig.clear()
        requireView().findViewById<WorkoutsCard>(R.id.current_workout_card)!!.apply {
            restoreCardState()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // presenter.view was set to this fragment in onViewCreated, which always runs before
        // onResume, so this calls this fragment's refreshPlan.
        presenter.view.refreshPlan()
        presenter.showTabTip()
        // Subscribes only after the cards are refreshed, undoing the clear done in onPause.
        presenter.subscribeToSync()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A pull only enqueues a background sync for the selected client; the spinner stays until
        // hideLoading sets isRefreshing to false.
        requireView().findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh)!!.setOnRefreshListener {
            presenter.syncWorkerManager.enqueueSync(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
        }

        // The banner gets its bottom margin from a dimension resource.
        requireView().findViewById<ConfirmationView>(R.id.confirmation_view)!!.setBottomMargin(R.dimen.bottom_navigation_confirmation_bottom_padding)

        requireView().findViewById<NestedScrollView>(R.id.scroll_view)!!.apply {
            // The addition is based on the padding the layout was inflated with, so each newly
            // created view gets getNavigationBarHeight(context) added once on top of its own bottom padding.
            val plusBottomPadding = paddingBottom + getNavigationBarHeight(context!!)
            setPadding(paddingLeft, paddingTop, paddingRight, plusBottomPadding)
        }

        // Calendar callbacks are routed to the presenter; a confirmation shows its text and then
        // refreshes every card through refreshPlan.
        requireView().findViewById<CalendarWidget>(R.id.calendar_widget)!!.listener = (object : CalendarDayPageFragment.Listener {
            override fun onNoContentAction() {
                // presenter.view is this fragment, so an empty day toggles the host activity's
                // navigation through showLoading.
                presenter.view.showLoading()
            }

            override fun onConfirmation(confirmationText: String) {
                presenter.showConfirmation(confirmationText)
                presenter.view.refreshPlan()
            }
        })

        // Assigned last, after the listeners are attached; onResume, the calendar callbacks and
        // onActivityResult all go through presenter.view.
        presenter.view = this
    }

    /**
     * The activation and nutrition cards recompute their visibility, the workouts and challenge
     * cards get onPromotionShown, and the calendar reloads.
     */
    override fun refreshPlan() {
        requireView().findViewById<ActivateCoachClientCard>(R.id.activate_coach_client_card)!!.apply {
            updateVisibility()
        }
        requireView().findViewById<WorkoutsCard>(R.id.current_workout_card)!!.onPromotionShown()
        requireView().findViewById<ChallengeCard>(R.id.challenge_card)!!.apply {
            onPromotionShown()
        }
        requireView().findViewById<CalendarWidget>(R.id.calendar_widget)!!.apply {
            refresh()
        }
        requireView().findViewById<NutritionPlanCard>(R.id.nutrition_plan_card)!!.apply {
            updateVisibility()
        }
    }

    override fun resetCalendar() {
        val calendarView = requireView().findViewById<CalendarWidget>(R.id.calendar_widget)!!
        // For example, a calendar at y 300 with a 60 px status bar scrolls the view to 240.
        val currentPosition = calendarView.y.toInt()
        // The scroll target is the calendar's y minus getStatusBarHeight(resources), floored at 0, so a difference
        // of -40 scrolls to the top rather than to a negative offset.
        val newPosition = (currentPosition - getStatusBarHeight(resources)).coerceAtLeast(0)
        // With no view, the scroll is skipped.
        view?.findViewById<NestedScrollView>(R.id.scroll_view)?.scrollTo(0, newPosition)
    }

    override fun showEmptyState() {
        view?.findViewById<CalendarWidget>(R.id.calendar_widget)?.apply {
            // Only sets the calendar's skipResume flag; with no view nothing happens.
            skipResume = true
        }
    }

    override fun showRedirectedDiary(diaryData: DiaryModifiedActivitiesData, openMonthView: Boolean) {
        // Hands the diary data and month flag to the calendar widget unchanged.
        requireView().findViewById<CalendarWidget>(R.id.calendar_widget)!!.showDiaryData(diaryData, openMonthView)
    }

    override fun hideLoading() {
        requireView().findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh)!!.apply {
            isRefreshing = false
        }
    }

    /**
     * Toggles the host's navigation, hiding it when shown and showing it when hidden. The cast
     * requires the host to be a CoachClientDetailActivity; with no activity attached nothing
     * happens.
     */
    override fun showLoading() {
        activity?.apply {
            val detailActivity = this as CoachClientDetailActivity
            if (detailActivity.presenter.navigationShown) {
                detailActivity.presenter.hideNavigation()
            } else {
                detailActivity.presenter.showNavigation()
            }
        }
    }

    override fun showConfirmationText(confirmationText: String) {
        // The title is set before show, so the banner appears with the new text; with no view
        // nothing is shown.
        view?.findViewById<ConfirmationView>(R.id.confirmation_view)?.let {
            it.setTitle(confirmationText)
            it.show()
        }
    }

    override fun showTabTip() {
        // Closing the tip stores false under the plan-tab tip key; nothing else in this fragment
        // reads that key.
        val tipListener = object : TipCard.Listener {
            override fun onClose() {
                // Disable the plan tab tip once it has been closed
                VelratoAppBase.prefs.putBoolean("coach.tab_tip_coach_plan_enabled", false)
            }
        }
        // Both texts come from string resources, and the pointer position is set on the same card
        // after showTip.
        requireView().findViewById<TipCard>(R.id.coach_tip_card)!!.showTip(getString(R.string.plan_tab_tip_title), getString(R.string.plan_tab_tip_explanation), tipListener)
        requireView().findViewById<TipCard>(R.id.coach_tip_card)!!.setPointerPosition(1, 5)
    }

    /**
     * Hides the activation card.
     */
    override fun showPlanUpdated() {
        requireView().findViewById<ActivateCoachClientCard>(R.id.activate_coach_client_card)!!.apply {
            gone(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled; any other result, and any request code without a branch, has
        // no effect.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // The calendar's skipResume flag is set first, then the returned diary data is
                // redirected to without opening the month view.
                22 -> {
                    presenter.view.showEmptyState()
                    // A null intent or a missing extra skips the redirect, because the cast is to
                    // a nullable type.
                    if (data != null) {
                        (data.getSerializableExtra("extra_diary_modified_data") as DiaryModifiedActivitiesData?)?.let {
                            presenter.handleRedirect(CalendarWidget.RedirectData(diaryData = it, openMonthView = false))
                        }
                    }
                }

                31 -> {
                    presenter.view.showEmptyState()
                    // onActivityAddedForClient is launched in the presenter's coroutineScope,
                    // getting the same resultCode and intent, rather than being called directly.
                    presenter.coroutineScope.launch {
                        presenter.onActivityAddedForClient(resultCode, data)
                    }
                }

                36 -> {
                    data?.let {
                        // The returned flow config supplies the date and the videoId for a
                        // redirect that records one activity.
                        val videoWorkoutActivityFlow = it.getSerializableExtra("extra_flow_data") as VideoWorkoutDetailActivity.Config
                        // When the config has no date, the redirect uses the current time.
                        val timestamp = videoWorkoutActivityFlow.date ?: Timestamp.now()

                        val diaryModifiedActivitiesData = DiaryModifiedActivitiesData(
                            timestamp = timestamp,
                            diaryViewType = 7,
                            amountOfActivities = 1,
                            videoId = videoWorkoutActivityFlow.videoId
                        )

                        // Takes the same redirect path as the first branch, with openMonthView
                        // false.
                        presenter.handleRedirect(
                            redirectData = CalendarWidget.RedirectData(
                                diaryData = diaryModifiedActivitiesData,
                                openMonthView = false
                            )
                        )
                    }
                }

                10 -> {
                    // subscriptions.clear() runs before subscribeToSync(), the same order onPause and
                    // onResume use.
                    presenter.subscriptions.clear()
                    presenter.subscribeToSync()
                    // Runs after the resubscription and hides the activation card.
                    presenter.view.showPlanUpdated()
                }
            }
        }
    }
}
