/*
 * Shows a coach's clients in a paged, searchable list and acts as the presenter's View, turning
 * its calls into widget changes. onCreate injects the dependencies. onViewCreated wires the search
 * bar, swipe refresh, pagination, adapter and FAB buttons, and only then sets presenter.view to
 * this fragment. onResume clears the refresh indicator and asks the presenter for the list and the
 * client count; onPause and onDestroy clear the presenter's subscriptions. The bottom-navigation
 * callbacks toggle paginationEnabled, and while it is false the title and add-menu updates are
 * ignored.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.clients.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu

import velrato.android.common.extensions.toPx
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.fab.BrandAwareFabMenu
import velrato.android.common.presentation.widget.nocontent.NoContentView
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem
import velrato.android.virtuagym.presentation.adapter.clientlist.view.CoachClientListAdapter
import velrato.android.virtuagym.presentation.screen.coach.home.clients.presenter.CoachHomeClientListPresenter
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.presentation.widget.dialog.upgradeplan.UpgradeMembershipDialog
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

class CoachHomeClientListFragment : Fragment(), CoachHomeClientListPresenter.View, BottomNavigationItem.BottomNavItemView {
    @Inject
    lateinit var presenter: CoachHomeClientListPresenter
    @Inject
    lateinit var dialogFactory: DialogFactory
    @Inject
    lateinit var dialogUpgradeMembership: UpgradeMembershipDialog
    @Inject
    lateinit var accent: AccentColor

    /**
     * Created in onViewCreated; setClients replaces its items and appendClients adds to them.
     */
    private lateinit var coachClientAdapter: CoachClientListAdapter
    private lateinit var paginationHandler: RecyclerViewPaginationHandler
    /**
     * Inflated from its ViewStub on first use and cached here, so later calls reuse the same
     * TextView.
     */
    private var maxAmountOfClientsNotice: TextView? = null
    /**
     * Null until showUpgradeButton first inflates the stub; hideUpgradeButton does nothing while
     * it is null.
     */
    private var freemiumUpgradeButton: View? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Set false by reset() and true by refresh() and hideView(). While false, showClientCount,
     * showAddClientMenuItem and hideAddClientMenuItem return early, and isPaginationAllowed
     * reports false.
     */
    private var paginationEnabled: Boolean = true
    /**
     * Read by onPrepareOptionsMenu to decide whether the add item is shown.
     */
    private var addClientMenuVisible = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<FixedSearchBar>(R.id.search_bar).initLayout()

        // Let the search bar span the full width without vertical padding
        val searchBar = requireView().findViewById<FixedSearchBar>(R.id.search_bar)
        // The search background loses its start and end margins, the root loses its top and bottom
        // padding, and the root height is set to 48 passed through toPx.
        val searchBackgroundLayoutParams = searchBar.findViewById<ConstraintLayout>(R.id.search_background).layoutParams as ConstraintLayout.LayoutParams
        searchBackgroundLayoutParams.marginStart = 0.toPx(searchBar.context)
        searchBackgroundLayoutParams.marginEnd = 0.toPx(searchBar.context)
        val searchBarRoot = searchBar.findViewById<ConstraintLayout>(R.id.search_bar_root)
        searchBarRoot.setPadding(searchBarRoot.paddingLeft, 0, searchBarRoot.paddingRight, 0)
        searchBar.findViewById<ConstraintLayout>(R.id.search_bar_root).layoutParams.height = 48.toPx(searchBar.context)
        searchBar.isFullWidth = true

        requireView().findViewById<FixedSearchBar>(R.id.search_bar).setHint(R.string.search)
        // The typed text, which may be null, is stored as the presenter's search query before the
        // list is reloaded, so the reload uses the new query.
        requireView().findViewById<FixedSearchBar>(R.id.search_bar).listener = object : FixedSearchBar.Listener {
            override fun onSearch(text: String?) {
                presenter.model.searchQuery = text
                presenter.updateClientList()
            }
        }

        setupToolbar()

        requireView().findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            presenter.onSwipeToRefresh()
        }

        // The layout manager must exist before the pagination handler is built, because it is cast
        // and passed in as a LinearLayoutManager.
        requireView().findViewById<RecyclerView>(R.id.coach_client_list).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.coach_client_list).itemAnimator = DefaultItemAnimator()
        // 10 is passed as the handler's third argument; the handler reports pages through
        // nextPageListener once handlePagination has been called.
        paginationHandler = RecyclerViewPaginationHandler(
            requireView().findViewById(R.id.coach_client_list),
            requireView().findViewById<RecyclerView>(R.id.coach_client_list).layoutManager as LinearLayoutManager,
            10
        )
        paginationHandler.nextPageListener = object : RecyclerViewPaginationHandler.NextPageListener {
            override fun onNextPage(nextPage: Int) {
                presenter.onLoadNextPage(nextPage)
            }
        }
        paginationHandler.handlePagination()
        coachClientAdapter = CoachClientListAdapter(
            false,
            object : CoachClientListAdapter.ItemClickListener {
                override fun onItemClicked(item: CoachClientListItem) {
                    with(presenter) {
                        // With no client limit every client opens. With a limit, the unsubscribe
                        // prompt appears instead only once isClientLimitReached() is true, and it
                        // quotes the membership's maxAmountOfClients.
                        if (!clubFeatures.hasClientLimit()) {
                            presenter.openClient(item.coachClient)
                        } else {
                            val coachClient = item.coachClient
                            if (isClientLimitReached()) {
                                presenter.view.showUnsubscribeDialog(coachClient, coachMembership.maxAmountOfClients)
                            } else {
                                presenter.openClient(coachClient)
                            }
                        }
                    }
                }

                // Long clicks are ignored.
                override fun onItemLongClicked(item: CoachClientListItem) {
                }
            }
        )
        requireView().findViewById<RecyclerView>(R.id.coach_client_list).adapter = coachClientAdapter

        requireView().findViewById<BrandAwareRaisedButton>(R.id.fab_extended).setIconResource(R.drawable.ic_fab_add)
        requireView().findViewById<BrandAwareRaisedButton>(R.id.fab_extended).setOnClickListener {
            presenter.onExtendedAddClientClicked()
        }

        // Each FAB menu item tells the presenter first and then closes the collapsed menu with
        // animation.
        requireView().findViewById<FloatingActionButton>(R.id.fab_item_add).setOnClickListener {
            presenter.onFabItemAddClientClicked()
            requireView().findViewById<BrandAwareFabMenu>(R.id.fab_collapsed).close(true)
        }

        requireView().findViewById<FloatingActionButton>(R.id.fab_item_add_from_contacts).setOnClickListener {
            presenter.onFabItemAddClientFromContactsClicked()
            requireView().findViewById<BrandAwareFabMenu>(R.id.fab_collapsed).close(true)
        }

        // Set last, after every widget is wired, so presenter calls back into a fully prepared
        // view.
        presenter.view = this
    }

    /**
     * Installs this fragment's toolbar as the activity's support action bar with the clients title
     * and links it to the list as parallaxToolbar. It does nothing when the fragment has no
     * activity, and it assumes the activity is an AppCompatActivity.
     */
    private fun setupToolbar() {
        if (activity != null) {
            (activity as AppCompatActivity).apply {
                setSupportActionBar(requireView().findViewById(R.id.toolbar))
                supportActionBar?.setTitle(R.string.clients)
            }
            requireView().findViewById<RecyclerView>(R.id.coach_client_list).parallaxToolbar = requireView().findViewById<View>(R.id.toolbar)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before any lateinit field is read. refresh() and reset() check
        // ::presenter.isInitialized for calls that may arrive earlier.
        Injector.getFragmentComponent(this).injectCoachHomeClientListFragment(this)

        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is inflated straight into the fragment's toolbar and not into the menu
        // argument. Its add item is then hidden or shown in onPrepareOptionsMenu.
        requireView().findViewById<BrandAwareToolbar>(R.id.toolbar).inflateMenu(R.menu.menu_coach_client_list)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_item_add) {
            // Selecting the add item only shows the permission warning and opens no add flow.
            presenter.view.showPermissionWarning()
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        // Both onPause and onDestroy clear the subscriptions, so work in flight stops whenever the
        // screen leaves the foreground.
        presenter.subscriptions.clear()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        presenter.subscriptions.clear()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The safe call skips the step if the menu has no add item. showAddClientMenuItem and
        // hideAddClientMenuItem flip the flag and invalidate the menu to rerun this.
        menu.findItem(R.id.menu_item_add)?.isVisible = addClientMenuVisible
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_coach_client_list, container, false)

    override fun onResume() {
        super.onResume()
        // Called through presenter.view, which onViewCreated has set by the time onResume runs.
        // The list and count reload each time the fragment resumes, which restarts the loads
        // cleared in onPause.
        presenter.view.hideRefreshIndicator()
        presenter.updateClientList()
        presenter.updateClientCount()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showNoClientsMale() {
        val noContentText = resources.getString(R.string.coach_no_clients)
        showNoContent(R.drawable.ic_gender_profiles_male, noContentText)
    }

    override fun showNoClientsFemale() {
        val noContentText = resources.getString(R.string.coach_no_clients)
        showNoContent(R.drawable.ic_gender_profiles_female, noContentText)
    }

    override fun showNoSearchResults() {
        val noContentText = resources.getString(R.string.no_content_coach_clients)
        showNoContent(R.drawable.ic_no_search_results, noContentText)
        // Unlike the two no-clients states, the search-results image is tinted after its content
        // is set.
        view?.findViewById<NoContentView>(R.id.no_content)?.tintImage()
    }

    /**
     * Sets the image and text first, then makes the view visible. view may be null, so each step
     * is skipped once the view is gone.
     */
    private fun showNoContent(drawableId: Int, text: String) {
        view?.findViewById<NoContentView>(R.id.no_content)?.setContentText(drawableId, text)
        view?.findViewById<RelativeLayout>(R.id.no_content)?.visibility = View.VISIBLE
    }

    override fun hideNoContent() {
        requireView().findViewById<NoContentView>(R.id.no_content).gone()
    }

    override fun showFabMenu() {
        view?.findViewById<BrandAwareFabMenu>(R.id.fab_collapsed)?.visible()
    }

    override fun hideFabMenu() {
        view?.findViewById<BrandAwareFabMenu>(R.id.fab_collapsed)?.gone()
    }

    override fun collapseFabMenu() {
        // Closes the menu without animation, unlike the FAB item clicks, which close with
        // animation.
        view?.findViewById<FloatingActionMenu>(R.id.fab_collapsed)?.close(false)
    }

    override fun showExtendedFab() {
        view?.findViewById<BrandAwareRaisedButton>(R.id.fab_extended)?.visible()
    }

    override fun hideExtendedFab() {
        view?.findViewById<BrandAwareRaisedButton>(R.id.fab_extended)?.gone()
    }

    override fun showAddClientOptions() {
        val options = resources.getStringArray(R.array.add_client_options).toList()
        // Option index 0 opens the add-client screen and any other index starts the
        // add-from-contacts flow. The dialog is dismissed after either choice.
        val optionsDialog = dialogFactory.createOptionsDialog(options, DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                0 -> presenter.navigator.openAddClient()
                else -> presenter.openAddClientFromContacts()
            }
            dialog.dismiss()
        })
        optionsDialog.show()
    }

    override fun showPermissionWarning() {
        dialogFactory.createMessageDialogFromResId(R.string.permission_warning_add_client).show()
    }

    override fun isSearchBarAvailable(): Boolean {
        // False both when the fragment has no view and when the layout has no search bar.
        return view?.findViewById<FixedSearchBar>(R.id.search_bar) != null
    }

    override fun showSearchBar() {
        requireView().findViewById<FixedSearchBar>(R.id.search_bar).show()
    }

    override fun hideSearchBar() {
        requireView().findViewById<FixedSearchBar>(R.id.search_bar).hide()
    }

    override fun showNetworkError() {
        dialogFactory.createMessageDialogFromResId(R.string.signuplogin_error_network_message).show()
    }

    override fun showClientList() {
        requireView().findViewById<RecyclerView>(R.id.coach_client_list).visible()
    }

    override fun hideClientList() {
        requireView().findViewById<RecyclerView>(R.id.coach_client_list).gone()
    }

    override fun setClients(items: List<CoachClientListItem>) {
        // The pagination handler is reset and the adapter's list is replaced with a mutable copy,
        // so appendClients can later call addAll on it.
        paginationHandler.reset()
        coachClientAdapter.items = items.toMutableList()
        coachClientAdapter.submitList(items)
        coachClientAdapter.notifyDataSetChanged()
    }

    override fun appendClients(items: List<CoachClientListItem>) {
        // The count read before adding is where the insert starts. For example, with 10 rows shown
        // and 5 new items, positions 10 to 14 are reported as inserted.
        val itemCount = coachClientAdapter.itemCount
        val size = items.size
        coachClientAdapter.items.addAll(items)
        coachClientAdapter.notifyItemRangeInserted(itemCount, size)
    }

    override fun showUpgradeButton() {
        // A ViewStub inflates once and then leaves the layout, so the first call inflates and
        // stores the button, and later calls only show it again. Either way the FAB padding is
        // first raised so the menu sits above the button.
        if (freemiumUpgradeButton == null) {
            freemiumUpgradeButton = requireView().findViewById<ViewStub>(R.id.upgrade_button_stub).inflate()
            freemiumUpgradeButton?.visible()

            // Spans the full width, is pinned to the parent's bottom and gets a keyline1 margin on
            // every side.
            val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

            val margin = resources.getDimension(R.dimen.keyline1).toInt()
            layoutParams.setMargins(margin, margin, margin, margin)
            freemiumUpgradeButton?.layoutParams = layoutParams

            updateFabBottomPadding(R.dimen.fab_above_freemium_button)

            freemiumUpgradeButton?.setOnClickListener { presenter.navigator.openCoachMembership() }
        } else {
            updateFabBottomPadding(R.dimen.fab_above_freemium_button)
            freemiumUpgradeButton?.visible()
        }
    }

    override fun hideUpgradeButton() {
        // If the button was never inflated, there is nothing to hide and the padding stays as it
        // is.
        if (freemiumUpgradeButton != null) {
            updateFabBottomPadding(R.dimen.keyline1)
            freemiumUpgradeButton?.gone()
        }
    }

    /**
     * Top, left and right padding are always keyline1, and only the bottom padding follows the
     * given dimension. bringToFront keeps the menu drawn above the upgrade button.
     */
    private fun updateFabBottomPadding(paddingBottomId: Int) {
        val paddingBottom = resources.getDimension(paddingBottomId).toInt()
        val paddingAll = resources.getDimension(R.dimen.keyline1).toInt()
        requireView().findViewById<BrandAwareFabMenu>(R.id.fab_collapsed).setPadding(paddingAll, paddingAll, paddingAll, paddingBottom)
        requireView().findViewById<BrandAwareFabMenu>(R.id.fab_collapsed).bringToFront()
    }

    override fun showAmountOfClientExceededNotice(maxAmountOfClients: Int) {
        if (maxAmountOfClientsNotice == null) {
            // The stub is inflated once and cast to TextView. The text is reformatted with the
            // given limit on every call, including when the notice is already showing.
            maxAmountOfClientsNotice = requireView().findViewById<ViewStub>(R.id.notice_stub).inflate() as TextView
            maxAmountOfClientsNotice?.visible()
        } else {
            maxAmountOfClientsNotice?.visible()
        }
        maxAmountOfClientsNotice?.text = resources.getString(R.string.freemium_warning_max_clients_for_coaching, maxAmountOfClients)
    }

    override fun showUnsubscribeDialog(coachClient: CoachClient, maxAmountOfClients: Int) {
        // The limit message and the question naming the client are joined with a single space into
        // one prompt. OK asks the presenter to unsubscribe that client before closing the dialog,
        // while Cancel only closes it.
        val maxAmountOfClientsText = resources.getString(R.string.freemium_warning_max_clients, maxAmountOfClients.toString())
        val wantToText = resources.getString(R.string.want_to_unsubscribe, coachClient.fullName)
        val dialogMessage = "$maxAmountOfClientsText $wantToText"
        val dialog = dialogFactory.createPromptDialogWithTitle(null, dialogMessage, R.string.unsubscribe)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onCancel(contentDialog: Dialog?) {
                contentDialog?.dismiss()
            }

            override fun onOk(contentDialog: Dialog?) {
                presenter.onUnsubscribeClientClicked(coachClient)
                contentDialog?.dismiss()
            }
        }
        dialog.show()
    }

    override fun hideMaxClientsNotice() {
        maxAmountOfClientsNotice?.gone()
    }

    override fun showUpgradeMembershipDialog() {
        // Shown through the activity's fragment manager with an empty tag, and skipped when there
        // is no activity.
        activity?.supportFragmentManager?.let {
            dialogUpgradeMembership.show(it, "")
        }
    }

    override fun showClientLimitReached() {
        dialogFactory.createMessageDialogFromResId(R.string.warning_limit_clients_reached).show()
    }

    override fun showLoading() {
        // A new non-cancelable LoadingDialog tinted with the accent color is created on each call.
        // dismissLoading closes only the one created last.
        loadingDialog = activity?.let { activity ->
            LoadingDialog(activity, R.string.please_wait)
        }
        loadingDialog!!.tintColor = accent.color
        loadingDialog!!.setCancelable(false)
        loadingDialog!!.show()
    }

    override fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    override fun refresh() {
        // Allows title and menu updates again and reloads the list and count, but only once
        // injection has set the presenter.
        paginationEnabled = true
        if (::presenter.isInitialized) {
            presenter.updateClientList()
            presenter.updateClientCount()
        }
    }

    override fun setTitle(title: String) {
    }

    override fun hideView() {
        // Allows title and menu updates again and returns the list to its first row.
        paginationEnabled = true
        requireView().findViewById<RecyclerView>(R.id.coach_client_list).scrollToPosition(0)
    }

    override fun reset() {
        if (::presenter.isInitialized) {
            // The FAB menu is collapsed only if the presenter exists. Setting the flag false then
            // turns later title and menu updates into no-ops.
            presenter.view.collapseFabMenu()
        }
        paginationEnabled = false
    }

    override fun setInAnimation(inAnimation: Int) {
    }

    override fun setOutAnimation(outAnimation: Int) {
    }

    /**
     * Returns early without an activity or while updates are turned off. Otherwise it reinstalls
     * the toolbar and sets the title. For example, a count of 12 appends " (12)" to the clients
     * string, while 0 leaves the plain string.
     */
    override fun showClientCount(clientCount: Int) {
        if (activity == null || !paginationEnabled) {
            return
        }

        setupToolbar()
        var title = resources.getString(R.string.clients)
        if (clientCount > 0) {
            title += " ($clientCount)"
        }
        (activity as AppCompatActivity).supportActionBar!!.setTitle(title)
    }

    /**
     * Both add-menu methods only record the wanted visibility and invalidate the menu, so
     * onPrepareOptionsMenu applies it.
     */
    override fun showAddClientMenuItem() {
        if (activity == null || !paginationEnabled) {
            return
        }

        addClientMenuVisible = true
        (activity as AppCompatActivity).invalidateOptionsMenu()
    }

    override fun hideAddClientMenuItem() {
        if (activity == null || !paginationEnabled) {
            return
        }

        addClientMenuVisible = false
        (activity as AppCompatActivity).invalidateOptionsMenu()
    }

    override fun isPaginationAllowed(): Boolean = paginationEnabled

    override fun hideRefreshIndicator() {
        // Safe-call chain, so the call does nothing if the view is already gone.
        view?.findViewById<BrandAwareSwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
    }
}
