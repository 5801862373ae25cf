/*
 * Drives the explore search screen. Typing updates the query and either shows recent searches or
 * starts a search whose results arrive through LiveData, so observeSearchLiveData must be called
 * to receive them. Picking a result checks pro access, records it as recent and opens the matching
 * detail screen. Results from the activity browser and detail screens lead to the home screen on
 * the changed day.
 */
package velrato.android.virtuagym.presentation.screen.search.presenter

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Observer
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import kotlinx.coroutines.launch
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController.BecomeProMessageType
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchInteractor
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListResultItem
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListResultItem.ResultType
import velrato.android.virtuagym.presentation.screen.search.model.RecentSearchInteractor
import rx.subscriptions.CompositeSubscription
import rx.subscriptions.Subscriptions
import javax.inject.Inject

/**
 * Searches as the user types; with no query the recent searches are shown. A picked result is
 * remembered as a recent search and opened.
 */
class ExploreSearchPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var searchInteractor: ExploreSearchInteractor
    @Inject lateinit var recentSearchInteractor: RecentSearchInteractor
    @Inject lateinit var editableDataSaveInteractor: ActivityEditableDataSaveInteractor
    @Inject lateinit var userDetails: UserDetails

    lateinit var view: View

    /**
     * Holds the removal of the LiveData observer; unsubscribing it calls removeObserver for the
     * observer added in observeSearchLiveData.
     */
    val subscriptions = CompositeSubscription()

    /**
     * The trimmed current query. Asynchronous results are compared with it to drop stale ones, and
     * an empty value means recent searches are showing.
     */
    private var query = ""

    /**
     * showItems is used for search results and showListItems for recent searches. showEmptyState
     * gets null when there are no recent searches, and gets the query when a search finds nothing.
     */
    interface View {
        fun getSearchQuery(): String
        fun showItems(items: List<ListItem>)
        fun showListItems(items: List<ListItem>)
        fun showEmptyState(searchQuery: String?)
        fun showBecomePro(proMessageType: BecomeProMessageType)
        fun setSearchHint(text: String)
        fun hideKeyboard()
        fun close()
    }

    fun onSearchTextChanged(search: String?) {
        // Null and whitespace-only input both become empty and show recent searches; "  run "
        // becomes "run".
        query = search?.trim() ?: ""
        if (query.isEmpty()) {
            showRecentItems()
        } else {
            // Nothing is returned here; the result comes back through the LiveData observed in
            // observeSearchLiveData.
            coroutineScope.launch { searchInteractor.search(query) }
        }
    }

    /**
     * Results arrive while the screen is resumed; results of an older query are ignored.
     */
    fun observeSearchLiveData() {
        // A result is kept only if it belongs to the current non-empty query. So a late result for
        // "ru" is dropped once the user has typed "run" or cleared the field.
        val observer = Observer<ExploreSearchInteractor.Result> { result ->
            if (query.isNotEmpty() && result.query == query) {
                if (result.items.isEmpty()) view.showEmptyState(query) else view.showItems(result.items)
            }
        }
        // observeForever is not tied to a lifecycle, so the observer stays registered until the
        // subscription added below removes it.
        searchInteractor.getResult().observeForever(observer)
        subscriptions.add(Subscriptions.create { searchInteractor.getResult().removeObserver(observer) })
        // When observation starts with no query, recent searches are loaded right away.
        if (query.isEmpty()) {
            showRecentItems()
        }
    }

    private fun showRecentItems() {
        coroutineScope.launch {
            val items = recentSearchInteractor.getListItems()
            // The query is checked again after loading, because the user may have typed while
            // recent searches were being read; in that case they are not shown.
            if (query.isEmpty()) {
                if (items.isEmpty()) view.showEmptyState(null) else view.showListItems(items)
            }
        }
    }

    fun onCleanRecentClicked() {
        coroutineScope.launch {
            // Clearing completes before the reload, so the reload finds no recent searches and
            // shows the empty state.
            recentSearchInteractor.clearAllRecentSearches()
            showRecentItems()
        }
    }

    fun onSearchResultItemClicked(item: ExploreSearchListResultItem) {
        view.hideKeyboard()
        // A pro result for a non-pro user shows an upsell matched to its type and stops here.
        // CLASS and WORKOUT both fall through to the workout message.
        if (item.isPro && !userDetails.isProUser) {
            view.showBecomePro(when (item.resultType) {
                ResultType.VIDEO_WORKOUT_CLUB -> BecomeProMessageType.CLUB_VIDEO
                ResultType.VIDEO_WORKOUT_VOD -> BecomeProMessageType.VOD_VIDEO
                ResultType.ACTIVITY -> BecomeProMessageType.ACTIVITY_INSTRUCTIONS
                ResultType.CHALLENGE -> BecomeProMessageType.CHALLENGE_JOIN
                else -> BecomeProMessageType.WORKOUT_VIEW
            })
            return
        }
        // Recording the recent search runs in its own coroutine, so the navigation below does not
        // wait for it.
        coroutineScope.launch { recentSearchInteractor.addOrUpdate(item) }
        // Classes open the schedule rather than a single event. Video, activity and challenge
        // results are opened by remoteVodId and workouts by remoteId, using 0 when the id is
        // missing.
        when (item.resultType) {
            ResultType.CLASS -> navigator.openScheduleWithPreset()
            ResultType.VIDEO_WORKOUT_CLUB -> navigator.openVideoWorkoutDetail(
                    VideoWorkoutDetailActivity.Config(item.remoteVodId ?: 0L, VideoWorkoutContentType.CLUB_VIDEO, false, date = Timestamp.now()))
            ResultType.VIDEO_WORKOUT_VOD -> navigator.openVideoWorkoutDetail(
                    VideoWorkoutDetailActivity.Config(item.remoteVodId ?: 0L, VideoWorkoutContentType.VOD_VIDEO, false, date = Timestamp.now()))
            ResultType.ACTIVITY -> navigator.openActivityDetailByDefinition(item.remoteVodId ?: 0L,
                    ActivityFlowConfig.Builder().setDay(Timestamp.now()).enablePlanning(true).build())
            ResultType.WORKOUT -> navigator.openWorkoutDetail(item.remoteId ?: 0L, Timestamp.now())
            ResultType.CHALLENGE -> navigator.openChallengeDetailById(item.remoteVodId ?: 0L)
        }
    }

    /**
     * Something was added to the diary: the home screen opens on that day.
     */
    fun onDiaryModified(diaryModifiedData: DiaryModifiedActivitiesData?) {
        // A null result does nothing; otherwise home opens on the modified day and this screen
        // closes.
        diaryModifiedData?.let {
            navigator.openHomeOnDay(it.timestamp, false)
            view.close()
        }
    }

    fun onActivityBrowserResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The diary data is read from the browser's result extra; an OK result without that
            // extra does nothing.
            onDiaryModified(data.getSerializableExtra("extra_diary_modified_data") as DiaryModifiedActivitiesData?)
        }
    }

    /**
     * The activity set up in the detail screen is saved on its date, or now when it has none.
     */
    fun onActivityDetailResult(resultCode: Int, data: Intent?) {
        if (data != null && resultCode == Activity.RESULT_OK) {
            // An OK result must carry extra_editable_data, because the non-null cast throws if it
            // is missing.
            val editableData = data.getSerializableExtra("extra_editable_data") as ActivityEditableData
            val timestamp = editableData.activity.timestamp ?: Timestamp.now()
            // Saving happens on the io scheduler. The saved activity's timestamp then opens home
            // on that day, on the main thread.
            subscribeLoggingErrors(subscribeOnIoObserveOnMain(editableDataSaveInteractor.saveAsNewActivity(editableData, timestamp))) { activity ->
                onDiaryModified(DiaryModifiedActivitiesData(activity.timestamp!!, 8, 1))
            }
        }
    }
}
