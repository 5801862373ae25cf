/*
 * Shows one group's page. onCreate sets up the list and the pagination, then loads the group
 * together with its first 30 members to build the header. Once the header is in place, updates
 * page 1 is fetched, and later pages come through the pagination listener. Each load rebuilds the
 * whole list from the stored header and the collected update rows. While the screen is in the
 * foreground, a shared bus subject opens the member list when the header's member pictures are
 * tapped.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.SparseArray
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.domain.api.group.requester.GroupRequester
import velrato.android.common.domain.api.socialupdate.requester.SocialUpdateRequester
import velrato.android.common.domain.model.group.Group
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.group.detail.GroupDetailBus
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupHeaderItem
import velrato.android.virtuagym.presentation.screen.group.membersearch.view.GroupMembersActivity
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamItemDefaultDelegateAdapter
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_users_list.*
import rx.Single
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * A group: its description and members on top, its updates below, page by page.
 */
class GroupDetailActivity : BaseActivity() {

    /**
     * Both requesters are injected in onCreate, before any request is made.
     */
    @Inject lateinit var groupRequester: GroupRequester
    @Inject lateinit var socialUpdateRequester: SocialUpdateRequester

    /**
     * Read from the intent on every access. It is 0 when the extra is missing, and that 0 is then
     * sent in the group, member and updates requests.
     */
    private val groupId: Int
        get() = intent.getIntExtra("extra_group_id", 0)

    private val subscriptions = CompositeSubscription()
    /**
     * Network requests live until onDestroy, while the bus subscription lives only from onResume
     * to onPause, so the two are kept in separate composites.
     */
    private val busSubscriptions = CompositeSubscription()
    /**
     * Null until the group loads; showItems leaves it out while it is null.
     */
    private var headerItem: GroupHeaderItem? = null
    /**
     * Update rows in load order: page 1 replaces them and later pages append to them.
     */
    private val streamItems = mutableListOf<ListItem>()
    private lateinit var paginationHandler: RecyclerViewPaginationHandler

    private val adapter = object : MultiViewTypeAdapter() {
        private val delegates = SparseArray<ViewTypeDelegateAdapter>().apply {
            put(GroupDetailHeaderItemDelegateAdapter.ViewHolder.viewType, GroupDetailHeaderItemDelegateAdapter())
            // The stream delegate gets a lambda that reads the adapter's itemCount each time it is
            // called, not a count taken now.
            put(1, StreamItemDefaultDelegateAdapter { itemCount })
        }

        override fun getDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> = delegates

        // The type comes from the item's class: the header is 0 and every other row is 1, whatever
        // the item's own getViewType returns.
        override fun getItemViewType(position: Int): Int = if (items[position] is GroupHeaderItem) 0 else 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).injectGroupDetailActivity(this)
        setContentView(R.layout.activity_users_list)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)

        val layoutManager = LinearLayoutManager(this)
        list.layoutManager = layoutManager
        list.adapter = adapter
        // 30 matches the max_results that each updates request sends.
        paginationHandler = RecyclerViewPaginationHandler(list, layoutManager, 30)
        paginationHandler.nextPageListener = object : RecyclerViewPaginationHandler.NextPageListener {
            override fun onNextPage(nextPage: Int) = loadUpdates(nextPage)
        }
        paginationHandler.handlePagination()

        // Called after the list and pagination are set up, so results always have an adapter to
        // land in.
        loadGroup()
    }

    override fun onResume() {
        super.onResume()
        // memberImagesClicked lives in the companion object, so this fresh bus instance reaches
        // the same subject as every other instance. A tap opens the members screen for the tapped
        // item's group id.
        busSubscriptions.add(GroupDetailBus().subscribe(GroupDetailBus.memberImagesClicked, Action1<GroupHeaderItem> { item ->
            startActivity(Intent(this, GroupMembersActivity::class.java).putExtra(GroupMembersActivity.EXTRA_GROUP_ID, item.groupId))
        }))
    }

    override fun onPause() {
        super.onPause()
        // clear unsubscribes but leaves the composite usable, so the next onResume can add to it
        // again.
        busSubscriptions.clear()
    }

    override fun onDestroy() {
        // Unsubscribes pending group and update requests so their callbacks no longer run after
        // the activity is destroyed.
        subscriptions.clear()
        super.onDestroy()
    }

    private fun loadGroup() {
        loader.visible()
        // The group and its first 30 members arrive together as a pair of the header item and the
        // toolbar title. If either request fails, the zip takes the error branch.
        subscriptions.add(Single.zip(groupRequester.getGroup(groupId), groupRequester.getMembers(groupId, 1, 30)) { group: Group, members ->
            GroupHeaderItem(group.id, group.description, group.isMember, group.memberCount,
                    members.map { GroupHeaderItem.Member(it.userImg) }) to group.name
        }.subscribeOnIoObserveOnMain().subscribe({ (item, name) ->
            loader.gone()
            supportActionBar?.title = name
            headerItem = item
            // headerItem is set before showItems, so the header appears on its own first; updates
            // page 1 follows.
            showItems()
            loadUpdates(1)
        }, {
            loader.gone()
            // Any failure, not only a lost connection, shows the no-network message.
            no_content.setContentRes(R.drawable.ic_no_network_connection, R.string.error_no_network_connection)
            no_content.visible()
        }))
    }

    private fun loadUpdates(page: Int) {
        // Page 1 replaces the collected rows and any later page appends to them. A failed page
        // leaves the list as it was.
        subscriptions.add(socialUpdateRequester.fetchSocialUpdates(GroupUpdatesApiRequestGet(groupId, page))
                .subscribeOnIoObserveOnMain()
                .subscribe({ socialUpdates ->
                    if (page == 1) {
                        streamItems.clear()
                    }
                    socialUpdates.mapTo(streamItems) { StreamItem(it) }
                    showItems()
                }, { }))
    }

    private fun showItems() {
        // The header comes first if it has loaded, then the updates. For example, a header plus 30
        // updates gives 31 rows, passed as a new list each time.
        adapter.setItems(listOfNotNull<ListItem>(headerItem) + streamItems)
    }

    /**
     * For example group/12/updates?page=2&max_results=30.
     */
    private class GroupUpdatesApiRequestGet(private val groupId: Int, private val page: Int) : ApiRequestGet() {
        /**
         * The Uri builder encodes the query values, so page is sent as its decimal text.
         */
        override fun getPath(): String = Uri.parse("group/$groupId/updates").buildUpon()
                .appendQueryParameter("page", page.toString())
                .appendQueryParameter("max_results", "30")
                .build().toString()
    }
}
