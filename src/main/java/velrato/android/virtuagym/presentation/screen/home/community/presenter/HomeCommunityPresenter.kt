/*
 * Builds the community tab's list from header rows followed by social updates. initData shows the
 * compose row alone. loadData syncs the joined groups, rebuilds the headers with those groups and
 * loads the first page. loadPage fetches updates for the current content type and either replaces
 * or extends listItems. onShown listens for a new content type, which reloads everything once
 * isLoaded is true.
 */
package velrato.android.virtuagym.presentation.screen.home.community.presenter

import androidx.work.ExistingWorkPolicy
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.extensions.observeWorkFinished
import kotlinx.coroutines.launch
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.socialupdate.request.SocialUpdateUserApiRequestGet
import velrato.android.common.domain.api.socialupdate.requester.SocialUpdateRequester
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.home.community.HomeCommunityBus
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.model.CommunityStreamComposeItem
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.model.CommunityGroupsItem
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.model.GroupCardItemRepository
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.model.findJoined
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import javax.inject.Inject

/**
 * The community tab: a compose row, the joined groups and the social updates of the chosen
 * content type, loaded page by page.
 */
class HomeCommunityPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var socialUpdateRequester: SocialUpdateRequester

    @Inject
    lateinit var groupCardItemRepository: GroupCardItemRepository

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    lateinit var view: HomeCommunityView

    val subscriptions = CompositeSubscription()

    /**
     * reload ignores calls until this is true.
     */
    var isLoaded = false

    var contentType = SocialUpdateRequester.ContentType.ALL

    /**
     * The full list last handed to the view: the headers, then the stream items of every page
     * loaded.
     */
    var listItems: MutableList<ListItem> = ArrayList()

    /**
     * Starts as the compose row only and gains the joined groups row once loadGroupsAndStream
     * runs.
     */
    private var headerItems: List<ListItem> = emptyList()

    fun initData() {
        headerItems = listOf(CommunityStreamComposeItem(contentType))
        listItems = headerItems.toMutableList()
        view.showItems(listItems)
    }

    /** The joined groups are synced first (after any running sync), then read with the stream, whether the sync worked or not. */
    fun loadData() {
        // APPEND queues the sync after any pending one. Both the success and the failure callback
        // load the list, so a failed sync still shows the groups the repository finds and the
        // stream.
        syncWorkerManager.enqueueSync(FitnessSyncWorkerType.JOINED_GROUPS_SYNC.type, ExistingWorkPolicy.APPEND).observeWorkFinished({ loadGroupsAndStream() }, { loadGroupsAndStream() })
    }

    private fun loadGroupsAndStream() {
        coroutineScope.launch {
            // Only items that are ListItems are kept for the groups row.
            val groups = groupCardItemRepository.findJoined().filterIsInstance<ListItem>()
            headerItems = listOf(CommunityStreamComposeItem(contentType), CommunityGroupsItem(groups))
            // Page 1 rebuilds the list from the new headers.
            loadPage(1)
        }
    }

    fun reload() {
        if (!isLoaded) {
            return
        }
        // Pagination restarts before the reload, as page 1 replaces the list.
        view.resetPagination()
        loadData()
    }

    /**
     * Listens for another content type picked in the compose row, which reloads the stream.
     */
    fun onShown() {
        // Added to subscriptions, so it lasts as long as that composite holds it.
        subscriptions.add(HomeCommunityBus.contentTypeSubject.subscribe { type ->
            contentType = type
            reload()
        })
    }

    fun loadPage(page: Int) {
        view.showLoader()
        val request = SocialUpdateUserApiRequestGet(userDetails.userId, userDetails.clubId, contentType, page, PAGE_SIZE)
        subscriptions.add(socialUpdateRequester.fetchSocialUpdates(request).subscribeOnIoObserveOnMain().subscribe(Action1 { socialUpdates ->
            val streamItems = socialUpdates.map { StreamItem(it) }
            // Example: page 1 with 10 updates gives 2 headers + 10 = 12 items, and page 2 with 10
            // more gives 22. A page of 0 or below also counts as the first.
            listItems = if (page <= 1) (headerItems + streamItems).toMutableList() else (listItems + streamItems).toMutableList()
            view.hideLoader()
            view.showItems(listItems)
        }, Action1 {
            view.hideLoader()
            // On failure the list already shown is kept.
            view.showNoNetworkError()
        }))
    }

    interface HomeCommunityView {
        fun showNoNetworkError()
        fun showItems(items: List<ListItem>)
        fun refreshItem(index: Int)
        fun showLoader()
        fun hideLoader()
        fun isActive(): Boolean
        fun resetPagination()
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
