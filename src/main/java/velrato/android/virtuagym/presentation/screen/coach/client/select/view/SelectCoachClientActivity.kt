/*
 * Lets a coach pick up to ten clients from a searchable, paginated list and hands them back to the
 * caller as a list of UserWeight values. onCreate wires the search bar, the horizontal strip of
 * chosen clients, the main client list, pagination and the continue button, then gives the
 * presenter this activity as its view and asks it to load clients. The presenter answers through
 * the View methods below: showClients, appendClients, the no-content variants and the menu and FAB
 * toggles. A selection is held in three places that the click handlers keep in step: the
 * interactor's selectedItems, the isSelected flag on rows in presenter.clientList, and the items
 * of selectedClientAdapter.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.select.view

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.elevateHeaderOnScroll
import velrato.android.common.extensions.addNavigationBarMargin
import com.google.android.material.snackbar.Snackbar
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.common.presentation.widget.search.SearchBar
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem
import velrato.android.virtuagym.presentation.adapter.clientlist.view.CoachClientListAdapter
import velrato.android.virtuagym.presentation.screen.coach.client.select.presenter.SelectCoachClientPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.selectedclientlist.SelectedClientListItemAnimator
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.selectedclientlist.SelectedCoachClientAdapter
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_select_client.*
import java.io.Serializable
import javax.inject.Inject

class SelectCoachClientActivity : BaseActivity(), SelectCoachClientPresenter.View {
    @Inject
    lateinit var presenter: SelectCoachClientPresenter

    private lateinit var paginationHandler: RecyclerViewPaginationHandler
    private var searchMenuVisible = true

    private lateinit var clientAdapter: CoachClientListAdapter
    private lateinit var selectedClientAdapter: SelectedCoachClientAdapter

    private var isClientListDown = false

    private var snackbar: Snackbar? = null

    companion object {
        const val EXTRA_SELECTED_USERS = "extra_selected_users"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_client)
        // Injection must run before anything touches presenter, which is a lateinit field and
        // would throw if read earlier.
        Injector.getActivityComponent(this).injectSelectCoachClientActivity(this)

        val toolbar = toolbar
        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        supportActionBar?.title = resources.getString(R.string.select_clients)

        // Ties the toolbar's elevation to the list's scroll position.
        client_list.elevateHeaderOnScroll(toolbar)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, layout_holder)

        // Each query change stores the text in the presenter model and calls loadClients again, so
        // results follow the search as it is typed.
        search_bar.setOnQueryTextChangedListener(object : SearchBar.OnQueryTextChangedListener {
            override fun onQueryTextChanged(query: String?) {
                presenter.model.searchQuery = query
                presenter.loadClients()
            }
        })

        selected_clients_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        val onSelectedClientClickListener = object : SelectedCoachClientAdapter.OnClickListener {
            override fun onSelectedClientClicked(item: CoachClientListItem) {
                // presenter.view is this activity once onCreate has set it, so these calls land on
                // removeSelectedClient and slideClientList below.
                presenter.coachClientSelectInteractor.deselect(item)
                presenter.view.removeSelectedClient(item)

                // Slide the client list down only while clients are selected
                presenter.view.slideClientList(presenter.coachClientSelectInteractor.hasSelectedClients())

                // Alter the deselected coach client
                var deselectedIndex = -1
                // Rows are matched by id, not by reference; deselectedIndex keeps -1 when no
                // loaded row has that id.
                presenter.clientList.forEachIndexed { index, coachClientListItem ->
                    if (coachClientListItem.id == item.id) {
                        coachClientListItem.isSelected = false
                        deselectedIndex = index
                    }
                }

                // Refresh the deselected item in the client list
                presenter.view.notifyClientItemChanged(deselectedIndex)
            }

        }
        selectedClientAdapter =
            SelectedCoachClientAdapter(onSelectedClientClickListener)
        // Custom animator for chips being added to and removed from the horizontal strip.
        selected_clients_list.itemAnimator = SelectedClientListItemAnimator()
        selected_clients_list.adapter = selectedClientAdapter

        client_list.layoutManager = LinearLayoutManager(this)
        client_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Starting a drag on the client list hides the search bar again.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    search_bar.reveal(false)
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        paginationHandler = RecyclerViewPaginationHandler(
            client_list, client_list.layoutManager as LinearLayoutManager, 20)

        // Each further page number goes to the presenter; its rows are expected back through
        // appendClients.
        paginationHandler.setNextPageListener(object : RecyclerViewPaginationHandler.NextPageListener {
            override fun loadNextPage(pageNumber: Int) {
                presenter.onLoadNextPage(pageNumber)
            }
        })

        // Pagination only runs once this is called, after the listener is in place.
        paginationHandler.handlePagination()

        val onClientClickListener = object : CoachClientListAdapter.ItemClickListener {
            override fun onItemClicked(item: CoachClientListItem) {
                // Deselect or select the clicked client
                if (!item.isSelected) {
                    presenter.coachClientSelectInteractor.deselect(item)
                    presenter.view.removeSelectedClient(item)
                } else {
                    // canSelectItem takes the result of add. With 9 clients held, a tap adds the
                    // tenth; with 10 held, the next tap shows the limit message, clears the flag
                    // and redraws that row so it looks unselected again.
                    val canSelectItem = if (presenter.coachClientSelectInteractor.selectedItems.size < 10) {
                        item.isSelected = true
                        presenter.coachClientSelectInteractor.selectedItems.add(item)
                    } else {
                        false
                    }

                    if (canSelectItem) {
                        presenter.view.addSelectedClient(item)
                        presenter.view.scrollSelectedToEnd()
                    } else {
                        presenter.view.showMaxClientsReached(10)
                        item.isSelected = false
                        // indexOf looks the row up by equality in the presenter's loaded list.
                        presenter.view.notifyClientItemChanged(presenter.clientList.indexOf(item))
                    }
                }

                // Slide the client list down only while clients are selected
                presenter.view.slideClientList(presenter.coachClientSelectInteractor.hasSelectedClients())
            }

            override fun onItemLongClicked(item: CoachClientListItem) {
                // Do nothing
            }

        }
        clientAdapter = CoachClientListAdapter(true, onClientClickListener)
        client_list.adapter = clientAdapter
        fab_continue.setOnClickListener {
            if (presenter.coachClientSelectInteractor.hasSelectedClients()) {
                // A snapshot, so the loop does not iterate the live selection.
                val selectedClientList = presenter.coachClientSelectInteractor.selectedItems.toList()

                val selectedUserList = mutableListOf<UserWeight>()
                // Clients with a null userId produce no entry. For example, three selected
                // clients, one without an id, return a list of two. Every entry uses the coach's
                // weight unit from presenter.userDetails.
                selectedClientList.forEach { item ->
                    val userWeight = item.coachClient.userId?.toLong()?.let { userId ->
                        UserWeight(userId, item.coachClient.weight, presenter.userDetails.weightUnit)
                    }
                    userWeight?.let {
                        selectedUserList.add(it)
                    }
                }
                presenter.view.returnSelectedUsers(selectedUserList)
            } else {
                presenter.view.showActionRequiresClient()
            }
        }
        fab_continue.addNavigationBarMargin()
        // Must come before loadClients so the presenter's callbacks reach this activity. The
        // listeners above only read presenter.view when they fire later.
        presenter.view = this

        presenter.loadClients()
    }

    override fun showMaxClientsReached(maxAmountOfClients: Int) {
        // The check keeps repeated taps from stacking snackbars. String.format puts the limit into
        // the string resource.
        if (!isSnackbarActive()) {
            val string = resources.getString(R.string.action_max_clients_selected)
            val formatted = String.format(string, maxAmountOfClients)
            showSnackbar(formatted)
        }
    }

    override fun returnSelectedUsers(users: List<UserWeight>) {
        intent.putExtra(
            EXTRA_SELECTED_USERS,
            users as Serializable
        )
        // The activity's own launch intent carries the result back.
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The menu is inflated straight into the toolbar, not into the menu argument.
        toolbar.inflateMenu(R.menu.menu_search)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // searchMenuVisible is set by hideSearchMenu and showSearchMenu, which call
        // invalidateOptionsMenu so this method runs again.
        menu?.findItem(R.id.search)?.isVisible = searchMenuVisible
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.search -> {
                search_bar.reveal(true)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // A screen view is logged on every resume, not only on first creation.
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.COACH_SELECT_CLIENTS)
    }

    override fun onPause() {
        super.onPause()
        // Pending presenter subscriptions are dropped whenever the screen pauses, and nothing here
        // restarts them on resume.
        presenter.subscriptions.clear()
    }

    override fun showClients(items: List<CoachClientListItem>) {
        // Resetting pagination restarts page counting for the new list. The cast assumes the
        // presenter passes a mutable list, since appendClients adds to clientAdapter.items.
        paginationHandler.reset()
        clientAdapter.items = items as MutableList<CoachClientListItem>
        clientAdapter.submitList(items)
        clientAdapter.notifyDataSetChanged()
    }

    override fun showNoCoachClients() {
        val noResultsDrawableID = R.drawable.ic_no_search_results
        val noResultsMessage = resources.getString(R.string.no_content_coach_clients)
        showNoContent(noResultsDrawableID, noResultsMessage)
        // Only the no-search-results variant tints its image.
        no_content.tintImage()
    }

    override fun appendClients(items: List<CoachClientListItem>) {
        // The count is read before adding. With 20 rows shown and 20 new ones, rows 20 to 39 are
        // reported as inserted.
        val previousSize = clientAdapter.itemCount
        val newItemsCount = items.size
        clientAdapter.items.addAll(items)
        clientAdapter.notifyItemRangeInserted(previousSize, newItemsCount)
    }

    override fun hideClientList() {
        client_list.gone()
    }

    override fun showClientList() {
        client_list.visible()
    }

    override fun notifyClientItemChanged(index: Int) {
        clientAdapter.notifyItemChanged(index)
    }

    override fun showSelectedClients() {
        selected_clients_list.visible()
    }

    override fun hideSelectedClients() {
        selected_clients_list.gone()
    }

    override fun addSelectedClient(item: CoachClientListItem) {
        selectedClientAdapter.items.add(item)
        // The new chip is always appended, so its position is the last index.
        selectedClientAdapter.notifyItemInserted(selectedClientAdapter.items.size - 1)
    }

    override fun removeSelectedClient(item: CoachClientListItem) {
        // Matching is by id; if no chip matches, nothing changes.
        val index = selectedClientAdapter.items.indexOfLast { it.id == item.id }
        if (index >= 0) {
            selectedClientAdapter.items.removeAt(index)
            selectedClientAdapter.notifyItemRemoved(index)
        }
    }

    override fun scrollSelectedToEnd() {
        // Targets the item count, one past the last index.
        selected_clients_list.smoothScrollToPosition(selectedClientAdapter.itemCount)
    }

    override fun slideClientList(isDownPosition: Boolean) {
        // Acts only when the state actually changes, so calls with the current state start no
        // animation. The strip is shown or hidden at once, and the list's top margin then animates
        // over 200 ms between 0 and selected_client_list_height, growing when clients are selected
        // and shrinking when none are.
        if (isDownPosition != isClientListDown) {
            isClientListDown = isDownPosition
            if (isClientListDown) showSelectedClients() else hideSelectedClients()
            val maxMargin = resources.getDimension(R.dimen.selected_client_list_height).toInt()

            val from = if (isClientListDown) 0 else maxMargin
            val to = if (isClientListDown) maxMargin else 0

            // Move down/up the client list so we can see all the selected clients
            val slideAnimator = ValueAnimator.ofInt(from, to)
            slideAnimator.duration = 200
            slideAnimator.addUpdateListener { animation ->
                val layoutParams = client_list.layoutParams as ConstraintLayout.LayoutParams
                // Layout params must be set back on the view each frame for the new margin to take
                // effect.
                layoutParams.topMargin = animation.animatedValue as Int
                client_list.layoutParams = layoutParams
            }
            slideAnimator.start()
        }
    }

    override fun hideSearchMenu() {
        searchMenuVisible = false
        invalidateOptionsMenu()
    }

    override fun showSearchMenu() {
        searchMenuVisible = true
        invalidateOptionsMenu()
    }

    override fun showFab() {
        fab_continue.visible()
    }

    override fun hideFab() {
        fab_continue.gone()
    }

    override fun showNoActiveMaleClients() {
        val noContentText = resources.getString(R.string.no_active_clients_add_clients_first)
        showNoContent(R.drawable.ic_gender_profiles_male, noContentText)
    }

    override fun showNoActiveFemaleClients() {
        val noContentText = resources.getString(R.string.no_active_clients_add_clients_first)
        showNoContent(R.drawable.ic_gender_profiles_female, noContentText)
    }

    override fun showActionRequiresClient() {
        if (!isSnackbarActive()) {
            showSnackbar(resources.getString(R.string.action_requires_client))
        }
    }

    private fun showSnackbar(message: String) {
        // The instance is kept in a field so isSnackbarActive can ask whether it is still showing.
        snackbar = Snackbar.make(layout_holder, message, Snackbar.LENGTH_SHORT)
        val snackLayout = snackbar!!.view
        val snackbarParams = snackLayout.layoutParams as ViewGroup.MarginLayoutParams
        // The left, top and right margins are 12 pixels. The bottom margin comes from a dimension
        // so the snackbar sits above the continue button.
        snackbarParams.setMargins(12, 12, 12, resources.getDimension(R.dimen.snackbar_margin_above_fab).toInt())
        snackLayout.layoutParams = snackbarParams
        snackLayout.background = getDrawable(R.drawable.bg_snackbar)
        ViewCompat.setElevation(snackLayout, 6f)
        snackbar!!.show()
    }

    override fun hideNoContent() {
        no_content.visibility = View.GONE
    }

    private fun showNoContent(drawable: Int, text: String) {
        no_content.setContentText(drawable, text)
        no_content.visibility = View.VISIBLE
    }

    private fun isSnackbarActive(): Boolean {
        // Returns false when no snackbar has been shown yet.
        return snackbar?.isShown ?: false
    }
}
