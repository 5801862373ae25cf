/*
 * Hosts a coach home screen in which a pager and an AHBottomNavigation bar show the fragments
 * carried by the presenter's navigation items. After injection in onCreate, the activity builds
 * the pager, styles the bar, clears leftover fragments and only then registers itself as the
 * presenter's view. The presenter sends items through showNavigationItems, which refills both the
 * bar and the shared navigationItems list that the adapter and the fab menu checks read. Tab
 * changes, back handling and resets all end in calls that keep the pager page and the bar
 * selection equal.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import velrato.android.common.extensions.addNavigationBarMargin
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.fab.BrandAwareFabMenu
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.coach.home.clients.view.CoachHomeClientListFragment
import velrato.android.virtuagym.presentation.screen.coach.home.library.view.CoachHomeLibraryFragment
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_coach_home.*
import javax.inject.Inject
import kotlin.math.min

class CoachHomeActivity : FitnessBaseActivity(), CoachHomeNavigationPresenter.View, AHBottomNavigation.OnTabSelectedListener {
    /**
     * Replaced on every setupPager call, and showNavigationItems calls notifyDataSetChanged on it,
     * so setupPager must run before any items arrive.
     */
    private lateinit var homeAdapter: HomeAdapter

    /**
     * Empty until the presenter sends items, so the adapter reports zero pages and the fab menu
     * checks return early.
     */
    private var navigationItems = listOf<BottomNavigationItem>()

    @Inject
    lateinit var presenter: CoachHomeNavigationPresenter

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    companion object;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coach_home)
        Injector.getActivityComponent(this).injectCoachHomeActivity(this)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        setNavigationBarColor(com.brightcove.player.R.color.white, root_view)
        window.navigationBarColor = ContextCompat.getColor(this, com.brightcove.player.R.color.white)

        setupPager()

        findViewById<LinearLayout>(R.id.bottom_navigation_holder).addNavigationBarMargin()

        bottom_navigation.apply {
            setForceTint(true)
            setBehaviorTranslationEnabled(false)
            titleState = AHBottomNavigation.TitleState.ALWAYS_SHOW
            setDefaultBackgroundColor(Color.TRANSPARENT)
            accentColor = primaryColor.color
            setOnTabSelectedListener(this@CoachHomeActivity)
        }

        // Fragments the manager restored would otherwise be returned by HomeAdapter.getItem, so
        // they are removed before the presenter can fill the pager.
        removeFragments()

        // Assigned last, after the bar and the pager exist, because the presenter can call back
        // into any view method.
        presenter.view = this
    }

    private fun removeFragments() {
        for (remove in supportFragmentManager.fragments) {
            supportFragmentManager.beginTransaction()
                .remove(remove).commitNow()
        }
    }

    override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
        // Skips the whole selection if injection has not yet set the presenter.
        if (::presenter.isInitialized) {
            bottom_navigation.let {
                // Clamps to the last tab, so position 7 on a bar with 4 items selects index 3.
                val index = Math.min(position, it.itemsCount - 1)
                // Goes through the presenter's view, which leads to setCurrentTab and moves the
                // pager and the bar together.
                presenter.view.setCurrentTab(index)

                val items = presenter.navigationItems
                if (items.isNotEmpty()) {
                    val lastIndex = items.size - 1
                    // With a non-empty list, min(0, lastIndex) is always 0, so this is the first
                    // item.
                    val firstItem = items[Math.min(0, lastIndex)]
                    val selectedItem = items[Math.min(index, lastIndex)]
                    // Tapping the current tab again hides the first item's view; a new tab resets
                    // that view with its out animation and applies the chosen item.
                    if (wasSelected) {
                        firstItem.navItemView?.hideView()
                    } else {
                        firstItem.navItemView?.setOutAnimation(firstItem.outAnimation)
                        firstItem.navItemView?.reset()
                        selectedItem.applyToView()
                    }
                }
            }
        }
        // Returning true lets the bar accept every selection.
        return true
    }

    /**
     * Removes all fragments so that the HomeAdapter is remade and rebound to the pager and
     * all fragments are updated on the navigation bar
     */
    override fun resetTabs() {
        removeFragments()
        setupPager()
    }

    override fun finishActivity() {
        // Calls super.finish directly, so closing skips the back handling in the overridden finish
        // below.
        super.finish()
    }

    // Back navigation first closes an open fab menu, then returns to the first tab before finishing.
    override fun finish() {
        // The checks run in order: an open fab menu is closed first, and from any tab other than
        // the first the user is sent back to tab 0.
        if (presenter.view.isFabMenuOpen()) {
            presenter.view.collapseFabMenu()
        } else if (presenter.view.isFirstTabSelected()) {
            presenter.view.finishActivity()
        } else {
            presenter.view.selectFirstTab()
        }
    }

    override fun collapseFabMenu() {
        if (navigationItems.isEmpty())
            return

        // Only the first item is checked for the client list fragment that holds the fab menu; a
        // null fragment or a missing view leaves nothing to close.
        val fragment = navigationItems[0].fragment as CoachHomeClientListFragment?

        if (fragment != null) {
            val fabMenu = fragment.view?.findViewById<BrandAwareFabMenu>(R.id.fab_collapsed)
            if (fabMenu != null) {
                fabMenu.close(false)
            }
        }

    }

    override fun selectFirstTab() {
        // The second argument of AHBottomNavigation.setCurrentItem is useCallback, so true runs
        // onTabSelected, which then moves the pager.
        bottom_navigation.setCurrentItem(0, true)
    }

    override fun selectLastTab() {
        val lastTab = bottom_navigation.itemsCount - 1
        // Callbacks are off here, so the pager is moved by hand to match the bar.
        pager.setCurrentItem(lastTab, false)
        bottom_navigation.setCurrentItem(lastTab, false)
    }

    override fun resetToFirstTab() {
        val firstTab = 0

        pager.setCurrentItem(firstTab, false)
        bottom_navigation.setCurrentItem(firstTab, false)
    }

    private fun setupPager() {
        homeAdapter = HomeAdapter(supportFragmentManager)
        pager.adapter = homeAdapter
        // Keeps up to five pages on each side of the current one alive, so moving between tabs
        // does not rebuild their fragments.
        pager.offscreenPageLimit = 5
        pager.setPagingEnabled(false)
    }

    override fun showNavigationItems(items: List<BottomNavigationItem>) {
        // Clearing first stops repeated calls from adding the same items to the bar twice.
        bottom_navigation.removeAllItems()

        this.navigationItems = items
        bottom_navigation.addItems(items)
        // Makes the adapter read getCount again with the new list size.
        homeAdapter.notifyDataSetChanged()
    }

    override fun isFabMenuOpen(): Boolean {
        val isFabMenuOpen = if (navigationItems.isEmpty()) {
            false
        } else {
            val fragment = navigationItems[0].fragment as CoachHomeClientListFragment?
            if (fragment != null) {
                val fabMenu = fragment.view?.findViewById<BrandAwareFabMenu>(R.id.fab_collapsed)
                // The menu counts as open only if it exists, is visible and reports isOpened.
                fabMenu != null && fabMenu.visibility == View.VISIBLE && fabMenu.isOpened
            } else {
                false
            }
        }

        return isFabMenuOpen
    }

    override fun setCurrentTab(tab: Int) {
        pager.setCurrentItem(tab, false)
        bottom_navigation.setCurrentItem(tab, false)
    }

    override fun isFirstTabSelected(): Boolean {
        // Reads the bar rather than the pager; setCurrentTab keeps the two equal.
        return bottom_navigation.currentItem == 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only successful results that carry data reach the library fragment's presenter.
        if (resultCode == Activity.RESULT_OK && data != null) {
            navigationItems.forEach {
                val fragment = it.fragment
                if (fragment is CoachHomeLibraryFragment) {
                    when (requestCode) {
                        31 -> {
                            fragment.presenter.onActivityBrowserResult(data)
                        }
                        36 -> {
                            // The number of selected users picks the plural form of the message;
                            // for example, three users choose the plural branch of that resource.
                            val config = data.getSerializableExtra("extra_flow_data") as VideoWorkoutDetailActivity.Config
                            fragment.presenter.view.showPluralMessage(
                                R.plurals.video_workout_assigned_successfully,
                                config.selectedUsers.size
                            )
                        }
                    }
                }
            }
        }

        // Checked whatever the result code is, needing only a non-null data URI.
        if (requestCode == 13 && data?.data != null) {
            val contactUri = data.data
            if (contactUri != null) {
                presenter.onActivityContactPickerResult(contactUri)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume queues a background sync before the presenter is told the view has resumed.
        syncWorkerManager.enqueueSync(FitnessSyncWorkerType.FROM_BACKGROUND_SYNC.type)
        presenter.onViewResumed()
    }

    /**
     * An inner class, so it reads the activity's current navigationItems for both the page count
     * and the fragments.
     */
    inner class HomeAdapter(val fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

        override fun getCount(): Int {
            return navigationItems.size
        }

        override fun getItem(position: Int): Fragment {
            val fragments = fragmentManager.fragments

            // Prefers a fragment the manager already holds at the same index.
            if (fragments.isNotEmpty() && position < fragments.size) {
                fragments[position]?.let {
                    return fragments[position]
                }
            }

            // Otherwise takes the item's fragment, clamped to the last index, so position 5 with 3
            // items returns item 2.
            val fragment = navigationItems[min(navigationItems.size - 1, position)]
            return fragment.fragment
        }

        /**
         * Left empty, so saved pager state is ignored and pages are rebuilt from navigationItems.
         */
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}
    }
}
