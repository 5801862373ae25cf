/*
 * Implements the presenter's view contract: a `RecyclerView` of users with a loader, a no-content
 * view and endless paging. `onViewCreated` injects dependencies, builds the adapter and a
 * pagination handler that asks the presenter for each next page, then attaches itself to the
 * presenter. The presenter subscribes in `onResume` and unsubscribes in `onPause`. The search mode
 * and analytics flags come from the fragment's arguments.
 */
package velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.presenter.SearchUsersPresenter
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.presentation.screen.userlist.view.UserListItemAdapter
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.fragment_social_search.*
import javax.inject.Inject

class SearchUsersFragment : Fragment(), SearchUsersPresenter.View {

    @Inject
    lateinit var presenter: SearchUsersPresenter

    private lateinit var adapter: UserListItemAdapter

    private lateinit var paginationHandler: RecyclerViewPaginationHandler

    /**
     * The same value is given to the pagination handler as its page size.
     */
    override fun getPageSize(): Int = 30

    override fun showLoader() {
        loader.visible()
    }

    override fun showList() {
        list.visible()
    }

    override fun showUsers(users: List<UserListItem>) {
        // Replaces all items. The mutable copy lets later pages be appended through `addItems`.
        adapter.items = users.toMutableList()
        adapter.notifyDataSetChanged()
    }

    override fun appendUsers(users: List<UserListItem>) {
        // Adds a further page after the existing items instead of replacing them.
        adapter.addItems(users)
    }

    /**
     * The `!!` throws if the fragment was created without arguments. A missing key reads as false,
     * which means query search mode.
     */
    override fun isSearchingFollowingOnly(): Boolean = arguments!!.getBoolean("extra_search_following_only")

    /**
     * Defaults to false, so a host that does not set it gets no screen-view logging from the
     * presenter.
     */
    override fun isInFragmentWrapper() = arguments!!.getBoolean("extra_is_in_fragment_wrapper", false)

    override fun hideList() {
        list.gone()
    }

    override fun showNoContent() {
        no_content.setVisibility(View.VISIBLE)
    }

    override fun hideLoader() {
        loader.gone()
    }

    override fun hideNoContent() {
        no_content.gone()
    }

    override fun showNoContentText(@StringRes textRes: Int) {
        // Passes a null icon, so only the text is set. This call does not change visibility.
        no_content.setContentRes(null, textRes)
    }

    override fun showNoNetworkError() {
        // Reuses the no-content view for the network error, setting both icon and text before
        // making it visible.
        no_content.setContentRes(R.drawable.ic_no_network_connection, R.string.error_no_network_connection)
        no_content.setVisibility(View.VISIBLE)
    }

    override fun resetPagination() {
        // Called from the presenter when the query changes, so paging restarts from the first page
        // instead of continuing the old query's count.
        paginationHandler.reset()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_social_search, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Paired with `onResume` so the presenter's bus subscription exists only while the
        // fragment is resumed.
        presenter.unsubscribeAll()
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection happens here, before the presenter is used below and before `onResume`, which
        // runs after `onViewCreated`.
        Injector.getFragmentComponent(this).injectSearchUsersFragment(this)

        val layoutManager = LinearLayoutManager(activity)

        list.layoutManager = layoutManager
        adapter = UserListItemAdapter()
        list.adapter = adapter

        paginationHandler = RecyclerViewPaginationHandler(list, layoutManager, getPageSize())
        // Forwards each page number the handler requests to `presenter.loadPage`, which in turn
        // calls `loadUsers`.
        paginationHandler.nextPageListener = object : RecyclerViewPaginationHandler.NextPageListener {
                override fun onNextPage(nextPage: Int) {
                    presenter.loadPage(nextPage)
                }
        }
        paginationHandler.handlePagination()

        // Assigned before `onViewCreated(this)` and before the `subscribe` call in `onResume`. The
        // presenter's `lateinit` view would throw if either ran first.
        presenter.view = this
        presenter.onViewCreated(this)
    }

    companion object
}
