/*
 * Holds the home tab list and one nullable slot per tab, next to the activity, user details and
 * club features injected for building them.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.model

import android.app.Activity
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import javax.inject.Inject

/**
 * Holds the bottom navigation tabs of the home screen; each tab item is built once and reused.
 */
class HomeScreenTabsInteractor @Inject constructor() {

    @Inject
    lateinit var activity: Activity

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * Filled and read by callers; this class never adds to it.
     */
    val navigationItems: MutableList<BottomNavigationItem> = ArrayList()

    /**
     * Each slot stays null until a caller stores a built item, so null means that tab has not been
     * built yet.
     */
    var customHomeScreenNavItem: BottomNavigationItem? = null
    var myPlanNavItem: BottomNavigationItem? = null
    var exploreTabNavItem: BottomNavigationItem? = null
    var communityNavItem: BottomNavigationItem? = null
    var meNavItem: BottomNavigationItem? = null
}
