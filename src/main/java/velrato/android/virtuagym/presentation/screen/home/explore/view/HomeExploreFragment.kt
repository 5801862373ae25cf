/*
 * Hosts an explore screen made of several cards and two video widgets, and acts as the view that
 * its presenter calls back into. onCreate injects the presenter. onViewCreated wires the
 * pull-to-refresh and search-bar listeners, loads the workouts card once and assigns this fragment
 * to presenter.view. refresh runs when the tab is chosen: it logs analytics, then compares the
 * user's club ID with the ID the presenter stored last time. It either reloads every card through
 * showRefreshing or calls showSearchResults. The tabSelected flag is set by refresh, cleared by
 * reset and returned by isEmpty.
 */
package velrato.android.virtuagym.presentation.screen.home.explore.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.addSystemTopPadding

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.explore.presenter.HomeExplorePresenter
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchActivity
import velrato.android.virtuagym.presentation.widget.activity.explore.view.ActivitiesExploreCard
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.view.ChallengeExploreCard
import velrato.android.virtuagym.presentation.widget.card.explore.event.view.EventExploreCard
import velrato.android.virtuagym.presentation.widget.card.searchbar.SearchBarCard
import velrato.android.virtuagym.presentation.widget.discoverworkouts.view.WorkoutsCard
import velrato.android.virtuagym.presentation.widget.explore.vod.view.VideoWorkoutExploreWidget
import velrato.android.virtuagym.pro.nextlevelme.R

import kotlinx.coroutines.launch

import javax.inject.Inject

class HomeExploreFragment : Fragment(), HomeExplorePresenter.View, BottomNavigationItem.BottomNavItemView {
    /**
     * Each helper looks up one card by ID under the given root and reloads it only when that
     * card's presenter already has a view attached, so an unbound card is skipped.
     */
    companion object {
        private fun updateEventExploreCard(view: View) {
            val eventExploreCard = view.findViewById<EventExploreCard>(
                R.id.events
            )
            if (eventExploreCard.presenter.view != null) {
                eventExploreCard.presenter.loadData(true)
            }
        }

        private fun updateWorkoutsExploreCard(view: View) {
            val workoutsExploreCard = view.findViewById<WorkoutsCard>(
                R.id.workouts
            )
            if (workoutsExploreCard.presenter.view != null) {
                // loadData is launched in the card presenter's own coroutineScope, not in the
                // lifecycleScope that called this helper, so its lifetime follows that scope.
                workoutsExploreCard.presenter.coroutineScope.launch { workoutsExploreCard.presenter.loadData(true) }
            }
        }

        private fun updateActivityExploreCard(view: View) {
            val activityExploreCard = view.findViewById<ActivitiesExploreCard>(
                R.id.activities
            )
            if (activityExploreCard.presenter.view != null) {
                // cachedItems is cleared before loadItems is called; the challenges card below
                // uses the same two steps in the same order.
                activityExploreCard.presenter.cachedItems = null
                activityExploreCard.presenter.loadItems()
            }
        }

        private fun updateChallengeExploreCard(view: View) {
            val challengeExploreCard = view.findViewById<ChallengeExploreCard>(
                R.id.challenges
            )
            if (challengeExploreCard.presenter.view != null) {
                challengeExploreCard.presenter.cachedItems = null
                challengeExploreCard.presenter.loadItems()
            }
        }
    }

    /**
     * Written only by refresh (true) and reset (false); isEmpty returns it unchanged.
     */
    private var tabSelected: Boolean = false

    @Inject
    lateinit var presenter: HomeExplorePresenter

    /**
     * The animation setters and setTitle come from the implemented interfaces and are given empty
     * bodies.
     */
    override fun setInAnimation(animation: Int) {
    }

    override fun setOutAnimation(animation: Int) {
    }

    override fun showSearchResults() {
        // Resumes the challenges card; refresh reaches this through presenter.view whenever it
        // decides no full reload is needed.
        view!!.findViewById<ChallengeExploreCard>(R.id.challenges).onResume()
    }

    override fun reset() {
        tabSelected = false
    }

    override fun showMessage(text: String) {
        view!!.findViewById<SearchBarCard>(R.id.search_bar).setHint(text)
    }

    override fun hideKeyboard() {
        // Makes the search bar visible; onViewCreated calls this right after showMessage has put a
        // non-empty hint into it.
        visible(view!!.findViewById(R.id.search_bar))
    }

    override fun isEmpty(): Boolean = tabSelected

    override fun setTitle(title: String) {
    }

    override fun showContent() {
        // Hides the search bar; onViewCreated takes this path when the hint is null or empty.
        gone(view!!.findViewById(R.id.search_bar))
    }

    override fun refresh() {
        setupToolbar()

        (activity as BaseActivity?)?.setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        tabSelected = true

        // Guards against a call before onCreate has injected the presenter, or while no view
        // exists, before onCreateView or after the view is destroyed.
        if (::presenter.isInitialized && view != null) {
            if (presenter.view.isEmpty()) {
                // The screen view is logged only when presenter.view reports empty, while the
                // tab-click event below is logged on every refresh that passes the guard.
                presenter.firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.HOME_EXPLORE)
            }
            presenter.firebaseAnalyticsInteractor.logEvent(AnalyticsEvent.ACTION_EXPLORE_TAB_CLICK)

            val currentClubId = presenter.userDetails.clubId
            // lastRefreshTime holds a club ID, not a time.
            val lastRefreshedClubId = presenter.lastRefreshTime

            var isFullVodWait = false
            // Example: if the stored ID is 7 and the current ID is 12, cards reload, 12 is stored
            // and showSearchResults is skipped. If the stored ID is null, 12 is stored with no
            // reload. If the current ID is 0 or below, nothing is stored and showSearchResults
            // runs.
            if (currentClubId > 0) {
                if (lastRefreshedClubId != null && currentClubId != lastRefreshedClubId) {
                    presenter.view.showRefreshing()
                    presenter.lastRefreshTime = currentClubId
                    isFullVodWait = true
                } else {
                    presenter.lastRefreshTime = currentClubId
                }
            }

            if (!isFullVodWait) {
                presenter.view.showSearchResults()
            }
        }
    }

    override fun hideView() {
        val nestedScrollView = view?.findViewById<NestedScrollView>(R.id.scroll_view)
        // Does nothing when there is no view; otherwise it jumps to the top and flings with
        // negative velocity, which scrolls upward.
        nestedScrollView?.run {
            scrollTo(0, 0)
            fling(-5000)
        }
    }

    override fun showRefreshing() {
        // Each reload runs in its own coroutine on the fragment's lifecycleScope, so they are
        // cancelled with the lifecycle; view!! is read only when each coroutine runs.
        lifecycleScope.launch {
            updateEventExploreCard(view!!)
        }

        lifecycleScope.launch {
            updateWorkoutsExploreCard(view!!)
        }

        lifecycleScope.launch {
            updateActivityExploreCard(view!!)
        }

        lifecycleScope.launch {
            updateChallengeExploreCard(view!!)
        }

        lifecycleScope.launch {
            view!!.findViewById<VideoWorkoutExploreWidget>(R.id.vod_video_workouts).reloadData()
        }

        lifecycleScope.launch {
            view!!.findViewById<VideoWorkoutExploreWidget>(R.id.club_video_workouts).reloadData()
        }
    }

    override fun hideRefreshing() {
        view!!.findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).setRefreshing(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getFragmentComponent(this).injectHomeExploreFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.fragment_home_explore,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()

        view!!.findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            // The spinner is stopped right after the reloads are started, so it does not wait for
            // any card to finish loading.
            showRefreshing()
            hideRefreshing()
        }

        setOnClickDebouncedListener(view!!.findViewById<SearchBarCard>(R.id.search_bar)) {
            val navigator = presenter.navigator
            navigator.startActivity(Intent(navigator.activity, ExploreSearchActivity::class.java))
        }

        val workoutsCardView = view!!.findViewById<WorkoutsCard>(R.id.workouts)
        // Explore mode and isLoaded are both set before loadDataFirstTimeOnly is called, so that
        // call already sees them.
        workoutsCardView.setInExploreMode(true)
        workoutsCardView.presenter.isLoaded = true
        workoutsCardView.loadDataFirstTimeOnly()

        // Presenter callbacks such as refresh's calls through presenter.view reach this fragment
        // only from here on, once the view exists.
        presenter.view = this

        // If a search hint is set, show it in the search bar.
        val searchBarHint = presenter.exploreSearchInteractor.searchHint
        if (searchBarHint != null && searchBarHint.isNotEmpty()) {
            showMessage(searchBarHint)
            hideKeyboard()
        } else {
            showContent()
        }
    }

    private fun setupToolbar() {
        // Called from onViewCreated and from refresh; without an activity or a view it does
        // nothing, and the host activity must be an AppCompatActivity for the cast to succeed.
        if (activity != null && view != null) {
            with(activity as AppCompatActivity) {
                setSupportActionBar(view!!.findViewById<BrandAwareToolbar>(R.id.toolbar))
                supportActionBar?.setTitle(R.string.explore_tab_title)
                addSystemTopPadding(view!!.findViewById<BrandAwareToolbar>(R.id.toolbar))
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Three cards are resumed and both video widgets refreshed; the challenges card is resumed
        // only through showSearchResults.
        view!!.findViewById<EventExploreCard>(R.id.events).onResume()
        view!!.findViewById<WorkoutsCard>(R.id.workouts).onResume()
        view!!.findViewById<ActivitiesExploreCard>(R.id.activities).onResume()
        view!!.findViewById<VideoWorkoutExploreWidget>(R.id.vod_video_workouts).refresh()
        view!!.findViewById<VideoWorkoutExploreWidget>(R.id.club_video_workouts).refresh()
    }

    override fun onPause() {
        super.onPause()

        // Of all the cards, only the workouts card is paused here.
        view!!.findViewById<WorkoutsCard>(R.id.workouts).onPause()
        // Fails if the activities card presenter was never injected.
        view!!.findViewById<ActivitiesExploreCard>(R.id.activities).presenter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
