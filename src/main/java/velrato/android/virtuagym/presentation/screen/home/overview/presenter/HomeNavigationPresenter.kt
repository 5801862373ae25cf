package velrato.android.virtuagym.presentation.screen.home.overview.presenter

import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.db.notification.NotificationRepository
import velrato.android.virtuagym.presentation.screen.home.overview.model.HomeScreenTabsInteractor
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class HomeNavigationPresenter @Inject internal constructor() : Presenter() {

    @Inject
    lateinit var syncBus: SyncBus

    @Inject
    lateinit var homeScreenTabsInteractor: HomeScreenTabsInteractor

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var notificationRepository: NotificationRepository

    var selectedIndex = 0

    var tabItems: MutableList<BottomNavigationItem> = ArrayList()

    var lastUpdateTime: Long = -1

    /**
     * The club the tabs were built for; -1 until they are first built.
     */
    var loadedClubId: Long = -1

    lateinit var view: View

    val subscriptions = CompositeSubscription()

    /**
     * The view is told to switch before the list is checked, so it switches even when tabItems is
     * empty. Always returns true.
     */
    fun changeTab(position: Int, wasSelected: Boolean): Boolean {
        view.selectTab(position)
        view.showTab(position)

        if (tabItems.isNotEmpty()) {
            val lastIndexOfList = tabItems.size - 1

            // Both indices are clamped to the last tab, so an out-of-range position maps to the
            // last item: with 3 tabs, position 5 selects index 2.
            val oldPosition = Math.min(selectedIndex, lastIndexOfList)
            val newPosition = Math.min(position, lastIndexOfList)

            val oldItem = tabItems[oldPosition]
            val newItem = tabItems[newPosition]

            selectedIndex = newPosition

            // On reselection the old item is only hidden. On a real switch its out-animation is
            // set before reset, then the new item is applied.
            if (wasSelected) {
                oldItem.navItemView?.hideView()
            } else {
                oldItem.navItemView?.setOutAnimation(oldItem.outAnimation)
                oldItem.navItemView?.reset()
                newItem.applyToView()
            }
        }

        return true
    }

    /**
     * The badge index comes from homeScreenTabsInteractor.navigationItems, not tabItems. The subscription is
     * kept in subscriptions.
     */
    fun updateUnreadNotifications() {
        subscriptions.add(notificationRepository.unreadNotificationCount.subscribeOnIoObserveOnMain().subscribeLoggingErrors({ unread ->
            // Notifications are always in the last tab!
            view.updateUnreadBadge(homeScreenTabsInteractor.navigationItems.size - 1, unread)
        }))
    }

    fun subscribeToSyncFinished() {
        subscriptions.add(syncBus.subscribeSyncFinished(HomeNavigationSyncFinishedAction(this)))
    }

    interface View {
        fun showTab(tabIndex: Int)
        fun selectTab(tabIndex: Int)
        fun updateUnreadBadge(tabIndex: Int, value: Int)

        fun setTabs(tabItems: List<BottomNavigationItem>)
        fun clearTabs()
        fun reloadTabs()
    }
}
