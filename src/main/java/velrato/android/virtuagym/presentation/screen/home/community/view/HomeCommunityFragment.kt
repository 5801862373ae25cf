/*
 * Shows the community list as a swipe-refreshable, paginated RecyclerView and serves as the view
 * for HomeCommunityPresenter. The presenter is injected in onCreate, onViewCreated builds the
 * list, adapter and pagination handler, and only then does it attach itself as the presenter's
 * view. The presenter sends results back through showItems, refreshItem, the loader methods and
 * showNoNetworkError. refresh marks the fragment active and starts the first load or a reload.
 * onResume reloads and onPause clears the presenter's subscriptions.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.extensions.Helpers
import com.google.android.material.snackbar.Snackbar
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.community.presenter.HomeCommunityPresenter
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.fragment_home_community.*
import javax.inject.Inject

class HomeCommunityFragment : Fragment(), HomeCommunityPresenter.HomeCommunityView, BottomNavigationItem.BottomNavItemView {

    companion object {}

    @Inject
    lateinit var presenter: HomeCommunityPresenter
    private lateinit var adapter: HomeCommunityAdapter
    private lateinit var paginationHandler: RecyclerViewPaginationHandler
    private var snackbar: Snackbar? = null

    /**
     * Set to true by refresh and to false by reset, and reported through isActive.
     */
    private var active: Boolean = false

    private fun setupToolbar() {
        // The toolbar setup needs a host activity, so it does nothing while the fragment is
        // detached. The cast below requires the host to be an AppCompatActivity.
        if (activity == null) {
            return
        }
        val appCompatActivity = (activity as AppCompatActivity)
        appCompatActivity.setSupportActionBar(toolbar)
        appCompatActivity.supportActionBar?.setTitle(R.string.community)
        Helpers.addSystemTopPadding(toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected would not be called for
        // this fragment.
        setHasOptionsMenu(true)

        Injector.getFragmentComponent(this).injectHomeCommunityFragment(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is inflated into the fragment's own toolbar, not into the menu that is passed
        // in.
        toolbar.inflateMenu(R.menu.menu_group_overview)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home_community, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true consumes the search tap, and user search is opened with false. Every
        // other item falls through to the default handling.
        if (item.itemId == R.id.search) {
            presenter.navigator.openSearchUsers(false)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Clearing the presenter's subscriptions while paused stops results from reaching a view
        // that is not in the foreground. onResume makes up for this by reloading.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        presenter.reload()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        swipe_refresh?.setOnRefreshListener { presenter.reload() }

        val layoutManager = LinearLayoutManager(activity)

        list.layoutManager = layoutManager
        adapter = HomeCommunityAdapter()
        list.adapter = adapter

        // The handler watches scrolling through this layout manager, and the listener below turns
        // each next-page number it reports into a presenter.loadPage call.
        paginationHandler = RecyclerViewPaginationHandler(
                list,
                layoutManager,
                10
        )
        paginationHandler.nextPageListener = object : RecyclerViewPaginationHandler.NextPageListener {
            override fun onNextPage(nextPage: Int) {
                presenter.loadPage(nextPage)
            }
        }
        paginationHandler.handlePagination()

        setupToolbar()

        // The view is attached last, so presenter callbacks such as showItems or resetPagination
        // find the adapter and handler already initialised.
        presenter.view = this
    }

    override fun reset() {
        active = false
    }

    override fun showNoNetworkError() {
        // Without a root view, no error is shown.
        val root = root ?: return

        // The snackbar is indefinite and kept in a field, so it stays until its retry action
        // reloads or setOutAnimation dismisses it.
        snackbar = Snackbar
                .make(root, root.resources.getText(R.string.error_no_network_connection), Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.signuplogin_error_button, View.OnClickListener {
                    presenter.reload()
                })
                .setActionTextColor(ContextCompat.getColor(activity!!, R.color.white))
        snackbar?.show()
    }

    override fun refresh() {
        setupToolbar()

        (activity as BaseActivity?)?.setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        active = true

        // refresh can run before onCreate has injected the presenter, and in that case this guard
        // skips loading entirely.
        if (::presenter.isInitialized) {
            // On the first call it runs initData and loadData, and on later calls it reloads.
            // isLoaded is set to true in both cases.
            if (presenter.isLoaded) {
                presenter.reload()
            } else {
                presenter.initData()
                presenter.loadData()
            }
            presenter.isLoaded = true

            presenter.onShown()
        }
    }

    override fun showItems(items: List<ListItem>) {
        adapter.setItems(items)
    }

    override fun refreshItem(index: Int) {
        adapter.notifyItemChanged(index)
    }

    override fun showLoader() {
        swipe_refresh?.isRefreshing = true
    }

    override fun hideLoader() {
        swipe_refresh?.isRefreshing = false
    }

    override fun setInAnimation(animation: Int) {}

    override fun setOutAnimation(animation: Int) {
        snackbar?.dismiss()
    }

    override fun setTitle(title: String) {}

    override fun hideView() {
        // Jumps to the first item before the upward fling.
        list?.scrollToPosition(0)
        // Fling upwards after jumping back to the top of the list.
        list?.fling(0, -5000)
    }

    override fun isActive() = active

    /**
     * The handler is created in onViewCreated, so this must not be called before that point.
     */
    override fun resetPagination() = paginationHandler.reset()
}
