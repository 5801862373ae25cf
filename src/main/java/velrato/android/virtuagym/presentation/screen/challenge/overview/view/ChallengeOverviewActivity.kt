/*
 * Shows a two-column grid of challenges, either the user's joined challenges or search results,
 * and leaves all loading to an injected presenter that calls back through the View interface this
 * activity implements. onCreate injects dependencies, builds the grid, pagination and
 * pull-to-refresh, and only then sets presenter.view, which onResume later reads. Each resume
 * reloads the list: a query the presenter already holds wins, then a query passed in the launch
 * intent, otherwise joined challenges. Resume also starts a background sync and reloads page 1
 * again when that work finishes, while pause clears the presenter's subscriptions.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.view

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.elevateHeaderOnScroll
import velrato.android.common.extensions.addSystemTopPadding
import velrato.android.common.extensions.observeWorkFinished
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.challenge.overview.grid.ChallengeGridAdapter
import velrato.android.virtuagym.presentation.screen.challenge.overview.grid.ChallengeOverviewItemDecoration
import velrato.android.virtuagym.presentation.screen.challenge.overview.presenter.ChallengeOverviewPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_challenge_overview.*
import javax.inject.Inject

class ChallengeOverviewActivity : BaseActivity(), ChallengeOverviewPresenter.View {

    @Inject lateinit var presenter: ChallengeOverviewPresenter

    lateinit var recyclerViewPaginationHandler: RecyclerViewPaginationHandler

    /**
     * Read once on first access; null when the launching intent carries no such extra, which
     * onResume treats like an empty query.
     */
    private val prefilledSearchQuery: String? by lazy {
        intent.getStringExtra("extra_prefilled_query")
    }

    override val searchQuery: String?
        get() = prefilledSearchQuery

    override fun setSearchQuery(searchQuery: String) {
        // Posting to the toolbar queues the setText on the main thread instead of running it
        // inside the onResume call that requests it.
        toolbar.post {
            search_bar.setText(searchQuery)
        }
    }

    override fun showLoader() {
        loader.visible()
    }

    override fun hideLoader() {
        loader.gone()
    }

    override fun showContent() {
        no_content.visibility = View.GONE
    }

    override fun showEmptyState() {
        // When offline the empty state shows the no-network message, otherwise the not-found
        // message; the loader is hidden in both cases.
        val messageRes = if (!networkDetector.isConnected()) {
            R.string.error_no_network_connection
        } else {
            R.string.challenges_not_found
        }

        no_content.setContentRes(null, messageRes)
        no_content.visibility = View.VISIBLE
        loader.visibility = View.GONE
    }

    override fun clearItems() {
        // Only stops the refresh spinner; the adapter keeps its items until setItems replaces
        // them.
        swipe_refresh.isRefreshing = false
    }

    override fun resetState() {
        recyclerViewPaginationHandler.reset()
    }

    // Holds the list which is shown in the recyclerview
    lateinit var adapter: ChallengeGridAdapter

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var networkDetector: NetworkDetector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_challenge_overview)
        // Injection must run before clubFeatures and userDetails are read just below, or those
        // lateinit fields would throw on access.
        Injector.getActivityComponent(this).injectChallengeOverviewActivity(this)

        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        toolbar.addSystemTopPadding()

        // Search is shown if either the club feature or the user's coaching flag is set; otherwise
        // the bar is hidden and the toolbar shows a plain title.
        val showSearch = clubFeatures.isChallengeSearchEnabled || userDetails.hasCoachingFeatures

        if (showSearch) {
            search_bar.setHint(R.string.search_challenges)
            search_bar.setListener(object : FixedSearchBar.Listener {
                override fun onSearchChanged(search: String?) {
                    presenter.onSearchTextChanged(search)
                }
            })
        } else {
            search_bar.gone()
            toolbar.setTitle(R.string.challenges)
        }

        grid.elevateHeaderOnScroll(toolbar)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        val manager = GridLayoutManager(this, 2)
        // With two spans per row, type 1 and any unknown type take the full width (2 of 2), while
        // type 2 takes one span, so two such items share a row. The lookup reads adapter lazily,
        // and adapter is assigned below before any layout pass.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (adapter.items[position].type) {
                    1 -> 2
                    2 -> 1
                    else -> 2
                }
            }
        }
        grid.addItemDecoration(ChallengeOverviewItemDecoration())
        grid.layoutManager = manager
        grid.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Starting a drag drops focus from the search field.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    search_bar.clearSearchFocus()
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        adapter = ChallengeGridAdapter {
            presenter.navigator.openChallengeDetail(it)
        }
        grid.adapter = adapter

        // Each next page is requested with the presenter's current query, so paging continues
        // whatever search is active.
        val handler = RecyclerViewPaginationHandler(grid, manager, 5)
        recyclerViewPaginationHandler = handler
        handler.nextPageListener = object : RecyclerViewPaginationHandler.NextPageListener {
            override fun onNextLoad(nextPage: Int) {
                presenter.loadSearchResults(presenter.query, nextPage)
            }
        }
        handler.handlePagination()

        swipe_refresh.setOnRefreshListener {
            // Pagination is reset first so its page count starts again with the page-1 request
            // made here.
            presenter.view.resetState()
            if (presenter.query.isNotEmpty()) {
                presenter.loadSearchResults(presenter.query, 1)
            } else {
                presenter.loadJoinedChallenges()
            }
        }

        presenter.view = this
    }

    override fun onResume() {
        super.onResume()

        // always (re)load data while resuming the activity; a search typed before stays
        if (presenter.query.isNotEmpty()) {
            presenter.onSearchTextChanged(presenter.query)
        } else if (presenter.view.searchQuery.isNullOrEmpty()) {
            presenter.loadJoinedChallenges()
        } else {
            presenter.view.searchQuery?.let {
                presenter.onSearchTextChanged(it)
                presenter.view.setSearchQuery(it)
            }
        }

        // When the background sync work finishes, the list is refetched from page 1, using the
        // search if a query is set and joined challenges otherwise.
        presenter.syncWorkerManager.enqueueSync(FitnessSyncWorkerType.TO_BACKGROUND_SYNC.type)
            .observeWorkFinished({
                if (presenter.query.isNotEmpty()) {
                    presenter.loadSearchResults(presenter.query, 1)
                } else {
                    presenter.loadJoinedChallenges()
                }
            })

        presenter.firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.CHALLENGE_OVERVIEW)
    }

    override fun onPause() {
        super.onPause()

        // Subscriptions are dropped while paused; the next onResume starts a fresh load.
        presenter.subscriptions.clear()
    }

    /**
     * Sets the adapter's items.
     */
    override fun setItems(items: List<ListItem>) {
        // The list is copied into a mutable list for the adapter, and a full dataset change
        // redraws the whole grid, span sizes included.
        adapter.items = items.toMutableList()
        adapter.notifyDataSetChanged()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the slide-out animation is used for the closing transition.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    companion object
}
