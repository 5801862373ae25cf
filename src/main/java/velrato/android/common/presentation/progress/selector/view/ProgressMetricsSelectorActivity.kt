/*
 * Shows body metrics in two lists: a reorderable select list with checkboxes and a search-results
 * list. Both lists send checkbox changes to the presenter, and the search bar sends its queries
 * there too. The presenter drives the screen back through the View interface, which fills the
 * lists, inserts and removes rows, and shows or hides each list and the no-content view. The view
 * methods use the lateinit adapters, so onCreate builds both adapters before it sets
 * presenter.view and calls loadList. The floating button and the search bar's close event toggle
 * search mode, and finish() saves the checked metrics before the animated close.
 */
package velrato.android.common.presentation.progress.selector.view

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.forEach
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.elevateHeaderOnScroll
import velrato.android.common.extensions.addSystemTopPadding
import velrato.android.common.extensions.addNavigationBarMargin
import velrato.android.common.extensions.addNavigationBarPaddingNoClip
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.progress.selector.model.BodyMetricsListItem
import velrato.android.common.presentation.progress.selector.presenter.ProgressMetricsSelectorPresenter
import velrato.android.common.presentation.widget.fab.BrandAwareFab
import velrato.android.common.presentation.widget.nocontent.NoContentView
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.common.presentation.widget.search.SearchBar
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Implements the presenter's View contract, and the presenter reaches all of the methods below
 * through presenter.view.
 */
class ProgressMetricsSelectorActivity : BaseActivity(), ProgressMetricsSelectorPresenter.View {

    @Inject
    lateinit var presenter: ProgressMetricsSelectorPresenter

    @Inject
    lateinit var keyboardController: SoftKeyboardController

    /**
     * Each adapter gets its own listener, and both listeners forward to the same
     * presenter.onItemChecked, so a check made in search results and one made in the select list
     * are handled alike.
     */
    private lateinit var selectAdapter: BodyMetricsAdapter
    private lateinit var searchAdapter: BodyMetricsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_progress_metrics_selector)
        // Injection fills the lateinit presenter and keyboardController, and reading either before
        // this line throws UninitializedPropertyAccessException.
        CommonInjector.getActivityComponent(this).injectProgressMetricsSelectorActivity(this)

        val toolbar = findViewById<BrandAwareToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        toolbar.setTitle(R.string.add_graphs)
        toolbar.addSystemTopPadding()

        val selectList = findViewById<RecyclerView>(R.id.select_list)
        selectList.elevateHeaderOnScroll(toolbar)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        val screenContainer = findViewById<ConstraintLayout>(R.id.screen_container)
        setNavigationBarColor(
            R.color.white_fifty_percent_alpha,
            screenContainer
        )

        val searchList = findViewById<RecyclerView>(R.id.search_list)
        searchList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.search_list).addItemDecoration(VerticalSpaceItemDecoration(2))
        // A positive dy means the list moved toward its end, which hides the search button. Any
        // other scroll, including dy of zero, shows it again, and the select list below repeats
        // this rule.
        findViewById<RecyclerView>(R.id.search_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) {
                    findViewById<BrandAwareFab>(R.id.fab_search).hide()
                } else {
                    findViewById<BrandAwareFab>(R.id.fab_search).show()
                }
            }
        })
        searchAdapter = BodyMetricsAdapter(object: BodyMetricsAdapter.Listener {
            override fun onItemChecked(item: BodyMetricsListItem, isChecked: Boolean) {
                presenter.onItemChecked(item, isChecked)
            }
        })
        findViewById<RecyclerView>(R.id.search_list).adapter = searchAdapter
        findViewById<RecyclerView>(R.id.search_list).addNavigationBarPaddingNoClip()

        val selectListLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        selectList.layoutManager = selectListLayoutManager
        selectList.addItemDecoration(VerticalSpaceItemDecoration(2))
        selectList.itemAnimator = BodyMetricsItemAnimator()
        selectList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) {
                    findViewById<BrandAwareFab>(R.id.fab_search).hide()
                } else {
                    findViewById<BrandAwareFab>(R.id.fab_search).show()
                }
            }
        })

        selectAdapter = BodyMetricsAdapter(object : BodyMetricsAdapter.Listener {
            override fun onItemChecked(item: BodyMetricsListItem, isChecked: Boolean) {
                presenter.onItemChecked(item, isChecked)
            }
        })
        selectList.adapter = selectAdapter

        // Only the select list gets the touch helper, so drag reordering is possible there but not
        // in search results.
        val helper = BodyMetricsDragHelper(selectAdapter)
        val touchHelper = ItemTouchHelper(helper)
        touchHelper.attachToRecyclerView(selectList)

        // Set the itemTouchHelper on the item delegate for movable items
        selectAdapter.delegates.forEach { key, value ->
            when (key) {
                // Delegates are keyed by view type. Type 1 is the movable metric row, the same
                // type finish() reads. The "as" cast throws if the type 1 delegate is of another
                // class.
                1 -> {
                    val delegate = value as BodyMetricsItemDelegateAdapter
                    delegate.itemTouchHelper = touchHelper
                }
            }
        }
        selectList.addNavigationBarPaddingNoClip()

        findViewById<SearchBar>(R.id.search_bar).setOnQueryTextChangedListener(object : SearchBar.OnQueryTextChangedListener {
            override fun onQueryTextChanged(query: String?) {
                presenter.onSearchQueryChanged(query)
            }
        })

        // Closing the bar undoes what the button click set up: it clears isSearching and brings
        // the select list back in place of the search results.
        findViewById<SearchBar>(R.id.search_bar).setSearchBarClosedListener(object : SearchBar.SearchBarClosedListener {
            override fun onSearchBarClosed() {
                presenter.isSearching = false
                presenter.view.hideSearchList()
                presenter.view.showSelectList()
            }
        })

        // The click only reveals the bar and sets the searching flag. It does not switch lists
        // itself.
        findViewById<BrandAwareFab>(R.id.fab_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                presenter.view.expandSearchBar()
                presenter.isSearching = true
            }
        })

        findViewById<BrandAwareFab>(R.id.fab_search).addNavigationBarMargin()

        // This must run before loadList, because the presenter reaches the screen only through
        // presenter.view.
        presenter.view = this
        presenter.loadList()
    }

    override fun onPause() {
        super.onPause()
        // Subscriptions are cleared on every pause, and this activity calls loadList only from
        // onCreate, so cleared work does not restart on resume.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so coming back from the background logs another screen view.
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.PROGRESS_SELECTOR)
    }

    fun hideKeyboard() {
        // The search bar's window token tells the keyboard controller which window's keyboard to
        // hide.
        keyboardController.hideKeyboard(findViewById<SearchBar>(R.id.search_bar).windowToken)
    }

    override fun closeWithAnimation() {
        // This calls super.finish() directly because the overridden finish() ends by calling
        // closeWithAnimation(). Calling finish() here would loop between the two.
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    /**
     * Every exit that goes through finish() first saves the checked metrics. Only view type 1 rows
     * count, in their current list order. An empty selection saves an empty set. The profile then
     * counts as changed here, so the next user sync sends them as selected_metrics.
     */
    override fun finish() {
        presenter.apply {
            val selectedKeys = view.getItems()
                .filter { it.viewType == 1 }
                .map { it as BodyMetricsListItem }
                .filter { it.isChecked }
                .mapTo(mutableSetOf()) { it.metric.type }
            VelratoAppBase.prefs.setTrackedBodyMetricTypes(selectedKeys)
            VelratoAppBase.prefs.putLong("profile.lastmodified", System.currentTimeMillis())
            view.closeWithAnimation()
        }
    }

    override fun expandSearchBar() {
        findViewById<SearchBar>(R.id.search_bar).reveal(true)
    }

    override fun collapseSearchBar() {
        findViewById<SearchBar>(R.id.search_bar).reveal(false)
    }

    override fun showSearchList() {
        findViewById<RecyclerView>(R.id.search_list).visible()
    }

    override fun showSelectList() {
        findViewById<RecyclerView>(R.id.select_list).visible()
    }

    override fun hideSearchList() {
        findViewById<RecyclerView>(R.id.search_list).gone()
    }

    override fun hideSelectList() {
        findViewById<RecyclerView>(R.id.select_list).gone()
    }

    override fun insertItem(item: ListItem, index: Int) {
        // The list is copied before the insert, so the adapter's previous list object is never
        // changed. The index must lie in 0..size. For example, [A, B] with X at 1 becomes [A, X,
        // B], and only row 1 is animated in.
        selectAdapter.items = selectAdapter.items.toMutableList().also { it.add(index, item) }
        selectAdapter.notifyItemInserted(index)
    }

    override fun removeItem(item: ListItem) {
        // The item must already be present: indexOf compares with equals and finds the first
        // match, and a missing item gives -1, which makes removeAt throw.
        val index = selectAdapter.items.indexOf(item)
        selectAdapter.items = selectAdapter.items.toMutableList().also { it.removeAt(index) }
        selectAdapter.notifyItemRemoved(index)
    }

    override fun getItems(): List<ListItem> {
        // Returns the adapter's live list, so it reflects every insertItem and removeItem made so
        // far.
        return selectAdapter.items
    }

    override fun setSelectItems(items: List<ListItem>) {
        // The select and search lists are filled separately, so replacing search results leaves
        // the select list's rows and check states untouched.
        selectAdapter.setItems(items)
    }

    override fun setSearchItems(items: List<ListItem>) {
        searchAdapter.setItems(items)
    }

    override fun showNoContent() {
        // The icon and text are set again on every call, and then the view is made visible.
        findViewById<NoContentView>(R.id.no_content).setContentRes(R.drawable.ic_no_search_results, R.string.no_metrics_for_display)
        findViewById<NoContentView>(R.id.no_content).tintImage()
        findViewById<NoContentView>(R.id.no_content).visibility = View.VISIBLE
    }

    override fun hideNoContent() {
        findViewById<NoContentView>(R.id.no_content).gone()
    }

    companion object
}
