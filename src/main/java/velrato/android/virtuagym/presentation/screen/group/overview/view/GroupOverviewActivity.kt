/*
 * Shows all groups in a paged list of 30 per page and opens a group's detail when one of its rows
 * is tapped. Rows report taps through the shared groupClicked subject, and this screen listens to
 * it only between onResume and onPause. Page loads run on the IO scheduler and land on the main
 * thread. There the first page replaces the list and later pages append to it. An empty or failed
 * first load swaps in a placeholder.
 */
package velrato.android.virtuagym.presentation.screen.group.overview.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.domain.api.group.requester.GroupRequester
import velrato.android.common.domain.model.group.Group
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.group.overview.GroupOverviewBus
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_users_list.*
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * The groups, page by page; a tap opens the group, the menu opens the group search.
 */
class GroupOverviewActivity : BaseActivity() {

    @Inject lateinit var groupRequester: GroupRequester
    @Inject lateinit var navigator: Navigator

    /**
     * Backing list of the adapter; loadPage clears it for page 1 and appends to it for later
     * pages.
     */
    private val groups = mutableListOf<Group>()
    /**
     * Page loads, cleared in onDestroy so no result reaches the views after the screen is gone.
     */
    private val subscriptions = CompositeSubscription()
    /**
     * Bus listener, added in onResume and cleared in onPause, so this screen reacts to a tap only
     * while it is in the foreground.
     */
    private val busSubscriptions = CompositeSubscription()
    private lateinit var paginationHandler: RecyclerViewPaginationHandler

    private val adapter = object : RecyclerView.Adapter<GroupOverviewItemViewHolder>() {
        override fun getItemCount(): Int = groups.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                GroupOverviewItemViewHolder(parent.inflate(R.layout.view_holder_search_group_item))

        override fun onBindViewHolder(holder: GroupOverviewItemViewHolder, position: Int) = holder.bind(groups[position])
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).injectGroupOverviewActivity(this)
        setContentView(R.layout.activity_users_list)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        supportActionBar?.setTitle(R.string.groups)

        val layoutManager = LinearLayoutManager(this)
        list.layoutManager = layoutManager
        list.adapter = adapter
        // The 30 here matches the page size requested in loadPage.
        paginationHandler = RecyclerViewPaginationHandler(list, layoutManager, 30)
        paginationHandler.nextPageListener = object : RecyclerViewPaginationHandler.NextPageListener {
            override fun onNextPage(nextPage: Int) = loadPage(nextPage)
        }
        paginationHandler.handlePagination()
        // The first page is loaded directly; the handler asks for later ones through the listener
        // above.
        loadPage(1)
    }

    override fun onResume() {
        super.onResume()
        busSubscriptions.add(GroupOverviewBus().subscribe(GroupOverviewBus.groupClicked, Action1<Group> { group ->
            navigator.openGroupDetail(group.id)
        }))
    }

    override fun onPause() {
        super.onPause()
        busSubscriptions.clear()
    }

    override fun onDestroy() {
        // Cleared before super so pending requests stop delivering to this activity.
        subscriptions.clear()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_group_overview, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.search) {
            navigator.openSearchGroups(false, false)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadPage(page: Int) {
        if (page == 1) {
            loader.visible()
        }
        // Example: page 1 returning 0 groups clears the list and shows the empty placeholder; page
        // 2 returning 12 groups adds them to the 30 already shown, making 42.
        subscriptions.add(groupRequester.getGroups(null, page, 30)
                .subscribeOnIoObserveOnMain()
                .subscribe({ result ->
                    loader.gone()
                    if (page == 1) {
                        groups.clear()
                    }
                    groups.addAll(result)
                    adapter.notifyDataSetChanged()
                    if (groups.isEmpty()) {
                        no_content.setContentRes(R.drawable.placeholder_group, R.string.groups_no_content)
                        no_content.visible()
                    }
                }, {
                    loader.gone()
                    // Only a failed first page shows the network placeholder; a failed later page
                    // just hides the loader and keeps the rows shown.
                    if (page == 1) {
                        no_content.setContentRes(R.drawable.ic_no_network_connection, R.string.error_no_network_connection)
                        no_content.visible()
                    }
                }))
    }
}
