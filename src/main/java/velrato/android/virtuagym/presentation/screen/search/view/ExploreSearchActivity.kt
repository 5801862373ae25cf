/*
 * Runs a search screen: each edit in the search bar goes to the presenter, which answers through
 * the View methods here with result lists, an empty-state message or a become-pro dialog. Taps on
 * section headers are handled in this activity and routed to overview screens through the
 * presenter's navigator, carrying the current query; result taps and clear-recent taps go to the
 * presenter. Results from screens opened from here come back through onActivityResult and become
 * presenter calls. Setup order matters: injection and the adapter come before presenter.view is
 * assigned, observation starts in onResume, and subscriptions are cleared in onPause.
 */
package velrato.android.virtuagym.presentation.screen.search.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.Helpers
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController.BecomeProMessageType
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListHeaderItem
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListResultItem
import velrato.android.virtuagym.presentation.screen.search.presenter.ExploreSearchPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_explore_search.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import javax.inject.Inject

class ExploreSearchActivity : FitnessBaseActivity(), ExploreSearchPresenter.View {

    /**
     * Filled by the injector call in onCreate; as a lateinit property it throws if read before
     * that call.
     */
    @Inject
    lateinit var presenter: ExploreSearchPresenter

    @Inject
    lateinit var becomeProController: BecomeProController

    /**
     * Assigned only in onCreate, so updateAdapter called before then would throw.
     */
    lateinit var adapter: ExploreSearchResultAdapter

    /**
     * Read by the presenter and by the header listener below, which hands the live text to the
     * overview screens it opens.
     */
    override fun getSearchQuery(): String = search_bar.input

    override fun showItems(items: List<ListItem>) {
        Helpers.gone(no_content)
        updateAdapter(items)
    }

    /**
     * A null, empty or whitespace-only query shows the generic message; any other query is
     * inserted into the not-found text. The list is emptied too, so old results never show under
     * the message.
     */
    override fun showEmptyState(searchQuery: String?) {
        if (searchQuery.isNullOrBlank()) {
            no_content.setText(R.string.explore_search_empty_state)

        } else {
            val emptyStateText: String = resources.getString(R.string.explore_search_query_not_found, searchQuery)
            no_content.setText(emptyStateText)
        }

        updateAdapter(listOf())
        no_content.visibility = android.view.View.VISIBLE
    }

    override fun showBecomePro(proMessageType: BecomeProMessageType) {
        // A tap on the dialog's message is passed to the navigator as that message type's
        // translation.
        val eventListener = object : BecomeProController.Listener {
            override fun onBecomeProMessageClicked(messageType: BecomeProMessageType) {
                presenter.navigator.showMessage(messageType.translation)
            }
        }

        becomeProController.show(proMessageType, eventListener)
    }

    fun updateAdapter(items: List<ListItem>) {
        // toList() copies the items, so later changes to a caller's mutable list do not reach the
        // adapter.
        adapter.setItems(items.toList())
    }

    override fun close() {
        finish()
    }

    override fun showListItems(items: List<ListItem>) {
        Helpers.gone(no_content)
        updateAdapter(items)
    }

    override fun setSearchHint(text: String) {
        search_bar.setHint(text)
    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            22 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The cast is to a nullable type, so a missing extra reaches the presenter as
                    // null, while an extra of another type throws.
                    val diaryModifiedData = data.getSerializableExtra("extra_diary_modified_data") as DiaryModifiedActivitiesData?

                    presenter.onDiaryModified(diaryModifiedData)
                }
            }

            31 -> {
                presenter.onActivityBrowserResult(resultCode, data)
            }

            30 -> {
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onActivityDetailResult(resultCode, data)
                }
            }

            36 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // This cast is non-nullable, so the screen must have put the config extra;
                    // without it the cast throws.
                    val flowConfig = data.getSerializableExtra("extra_flow_data") as VideoWorkoutDetailActivity.Config
                    // A config without a date is treated as a change made now.
                    val date = flowConfig.date ?: Timestamp.now()

                    // Wraps the video result in the same data type that code 22 delivers, so one
                    // presenter method handles both.
                    val dummyModifiedData = DiaryModifiedActivitiesData(
                        date,
                        7,
                        1,
                        0L,
                        videoId = flowConfig.videoId
                    )

                    presenter.onDiaryModified(dummyModifiedData)
                }
            }
        }

        // Called after local handling so the base classes still see every result.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_explore_search)

        // Must run before anything touches presenter or becomeProController.
        Injector.getActivityComponent(this).injectExploreSearchActivity(this)

        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_clear_black_24dp)
        Helpers.addSystemTopPadding(toolbar)

        Helpers.elevateHeaderOnScroll(list, toolbar)

        search_bar.reset()
        // The listener is attached after reset, so each later text change, null included, reaches
        // the presenter.
        search_bar.setListener(object : FixedSearchBar.Listener {
            override fun onSearchTextChanged(search: String?) {
                presenter.onSearchTextChanged(search)
            }
        })

        // Give the layout a moment before showing the keyboard
        lifecycleScope.launch {
            // lifecycleScope cancels this coroutine if the activity is destroyed within the 200
            // ms.
            delay(200)
            search_bar.show()
        }

        // The generic empty state stays visible until the presenter sends items.
        no_content.setContentRes(R.drawable.ic_no_search_results, R.string.explore_search_empty_state)
        no_content.tintImage()
        no_content.visibility = android.view.View.VISIBLE

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        val layoutManager = LinearLayoutManager(this)
        list.layoutManager = layoutManager

        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // The keyboard hides only when a drag starts, not on settling or idle.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Helpers.hideKeyboard(list)
                }

                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        // Header taps are handled here; result and clear-recent taps are forwarded to the
        // presenter.
        adapter = ExploreSearchResultAdapter(
                headerItemListener = object : ExploreSearchHeaderItemViewHolder.Listener {
                    override fun onHeaderItemClicked(headerType: ExploreSearchListHeaderItem.HeaderType) {
                        // Every header except RECENT logs a show-all click, with the header's
                        // technical value as content type.
                        if (headerType != ExploreSearchListHeaderItem.HeaderType.RECENT) {
                            val parameterBuilder = AnalyticsParameterBuilder().add(AnalyticsParameterEvent.CONTENT_TYPE, headerType.technicalValue)
                            presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_EXPLORE_SHOW_ALL_CLICK, parameterBuilder)
                        }

                        // Goes through presenter.view, which is this activity once onCreate has
                        // assigned it.
                        val currentSearchQuery = presenter.view.getSearchQuery()

                        when (headerType) {
                            ExploreSearchListHeaderItem.HeaderType.CLASS -> {
                                presenter.navigator.openScheduleWithPreset()
                            }

                            ExploreSearchListHeaderItem.HeaderType.VIDEO_WORKOUT_CLUB -> {
                                // The club and VOD branches differ only in content type and in the
                                // last Config argument, true here and false below.
                                presenter.navigator.openVideoWorkoutOverview(
                                        VideoWorkoutOverviewActivity.Config(VideoWorkoutContentType.CLUB_VIDEO, currentSearchQuery, Timestamp.now(), true)
                                )
                            }

                            ExploreSearchListHeaderItem.HeaderType.VIDEO_WORKOUT_VOD -> {
                                presenter.navigator.openVideoWorkoutOverview(
                                        VideoWorkoutOverviewActivity.Config(VideoWorkoutContentType.VOD_VIDEO, currentSearchQuery, Timestamp.now(), false)
                                )
                            }

                            ExploreSearchListHeaderItem.HeaderType.WORKOUT -> {
                                presenter.navigator.openWorkoutOverview(
                                        Timestamp.now(),
                                        currentSearchQuery
                                )
                            }

                            ExploreSearchListHeaderItem.HeaderType.CHALLENGE -> {
                                presenter.navigator.openChallengeOverview(currentSearchQuery)
                            }

                            ExploreSearchListHeaderItem.HeaderType.ACTIVITY -> {
                                // The activity browser opens on today with mass assign and
                                // planning both enabled.
                                val activityFlowConfig = ActivityFlowConfig.Builder()
                                        .setDay(Timestamp.now())
                                        .enableMassAssign(true)
                                        .enablePlanning(true)
                                        .build()

                                presenter.navigator.openActivityBrowser(activityFlowConfig, presenter.view.getSearchQuery())
                            }
                            else -> {
                                // no op
                            }
                        }
                    }
                },
                resultItemListener = object : ExploreSearchResultItemViewHolder.Listener {
                    override fun onResultItemClicked(resultItem: ExploreSearchListResultItem) {
                        presenter.onSearchResultItemClicked(resultItem)
                    }
                },
                cleanRecentsItemListener = object : ExploreSearchClearRecentItemViewHolder.Listener {
                    override fun onClearRecentClicked() {
                        presenter.onCleanRecentClicked()
                    }
                }
        )

        // The adapter is attached before presenter.view is set, so any presenter call to showItems
        // finds it ready.
        list.adapter = adapter
        Helpers.addNavigationBarPaddingNoClip(list)

        // The presenter gets its view last, after the list, adapter and listeners exist.
        presenter.view = this

        // The hint changes only when the search interactor provides one; otherwise the bar keeps
        // its own.
        presenter.searchInteractor.searchHint?.let {
            setSearchHint(it)
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with observeSearchLiveData in onResume, so a paused screen gets no updates and
        // each resume subscribes again.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()

        presenter.observeSearchLiveData()

        // Logged on every resume, including a return from a screen opened here.
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.EXPLORE_SEARCH)
    }

    override fun hideKeyboard() {
        // The list serves as the view the keyboard is hidden from, as in the drag handler.
        Helpers.hideKeyboard(list)
    }

    companion object
}
