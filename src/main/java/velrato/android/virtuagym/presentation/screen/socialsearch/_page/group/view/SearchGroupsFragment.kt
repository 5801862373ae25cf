/*
 * Hosts the group search list and acts as the presenter's View. It creates the adapter and a
 * pagination handler that asks the presenter for more pages, then loads page 1. Between onResume
 * and onPause it listens for query changes on SocialSearchBus. Each change resets pagination and
 * reloads from page 1. The fragment also switches between the list and a no-content message whose
 * text depends on the post-only argument.
 */
package velrato.android.virtuagym.presentation.screen.socialsearch._page.group.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.socialsearch.SocialSearchBus
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.model.SearchGroupsItem
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.presenter.SearchGroupsPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.fragment_social_search.*
import rx.functions.Action1
import javax.inject.Inject

class SearchGroupsFragment : Fragment(), SearchGroupsPresenter.View {

    @Inject lateinit var presenter: SearchGroupsPresenter
    private var showOnlyGroupsAllowedToPost: Boolean = false

    private lateinit var adapter: SearchGroupsItemAdapter
    private lateinit var paginationHandler: RecyclerViewPaginationHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments bundle must be present, or the `!!` throws. A missing key reads as false,
        // meaning all groups.
        showOnlyGroupsAllowedToPost = arguments!!.getBoolean("extra_show_only_groups_allowed_to_post")
        Injector.getFragmentComponent(this).injectSearchGroupsFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_social_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(activity)
        list.layoutManager = layoutManager
        adapter = SearchGroupsItemAdapter()
        list.adapter = adapter

        // The page size of 30 matches the count the presenter requests per page.
        paginationHandler = RecyclerViewPaginationHandler(list, layoutManager, 30)
        paginationHandler.setNextPageListener(
            object : RecyclerViewPaginationHandler.NextPageListener {
                override fun onNextPageNeeded(page: Int) {
                    presenter.loadPage(page)
                }
            }
        )
        // Must come before loadPage, because the presenter reads its lateinit view when the
        // response arrives.
        presenter.view = this
        presenter.loadPage(1)
    }

    override fun onResume() {
        super.onResume()
        // Reload from the first page whenever the search query changes
        presenter.subscriptions.add(
            presenter.socialSearchBus.subscribe(
                SocialSearchBus.sOnQueryChangedObservable,
                Action1<String> { query ->
                    presenter.query = query
                    // Resetting first lets the handler count pages from the start again, in line
                    // with the page-1 load that replaces the list.
                    presenter.view.resetPagination()
                    presenter.loadPage(1)
                }
            )
        )
    }

    override fun onPause() {
        super.onPause()
        // clear() unsubscribes everything but keeps the set usable, so onResume can add a new
        // query listener.
        presenter.subscriptions.clear()
    }

    override fun showGroups(listItems: MutableList<SearchGroupsItem>) {
        adapter.apply {
            // Takes the presenter's freshly built list by reference, so later appendGroups calls
            // grow this same list.
            items = listItems
            notifyDataSetChanged()
        }
    }

    override fun appendGroups(listItems: List<SearchGroupsItem>) {
        // The old size is the insert position. With 30 rows shown and 12 arriving, rows 30 to 41
        // are reported as inserted.
        val currentSize = adapter.items.size
        val limit = listItems.size
        adapter.items.addAll(listItems)
        adapter.notifyItemRangeInserted(currentSize, limit)
    }

    override fun hideList() {
        list.gone()
    }

    override fun showList() {
        list.visible()
    }

    override fun showNoContent() {
        no_content.visibility = View.VISIBLE
        // The message is chosen on each call, so post-only mode explains that no group allowing
        // posts was found.
        if (showOnlyGroupsAllowedToPost) {
            no_content.setText(R.string.social_group_not_found_post)
        } else {
            no_content.setText(R.string.social_group_not_found)
        }
    }

    override fun hideNoContent() {
        no_content.gone()
    }

    override fun resetPagination() {
        paginationHandler.reset()
    }

    override fun isOnlyAllowedToPost() = showOnlyGroupsAllowedToPost

    companion object
}
