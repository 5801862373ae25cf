/*
 * Loads a user's profile and turns it into a list of header, stats and message sections that the
 * view shows as one list. reloadData asks the retrieve interactor for the view's user id, and
 * onUserProfileLoaded stores the profile, updates the view and fills itemsByMapKey section by
 * section. Each time a section changes, displayItems flattens the map and hands the whole list to
 * the view. Further pages of social updates arrive through loadNextPageOfSocialUpdates and
 * OnNextPageSuccessful, and are appended to the messages section. The view must be assigned before
 * reloadData, and paging and screen events wait until a profile has loaded.
 */
package velrato.android.virtuagym.presentation.screen.profile.presenter

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.profile.UserProfileBus
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileImageInteractor
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.profile.view.header.model.UserProfileHeaderItem
import velrato.android.virtuagym.presentation.screen.profile.view.stats.model.UserProfileStatsItem
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItemMessage
import velrato.android.virtuagym.pro.nextlevelme.R
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import java.util.LinkedHashMap
import javax.inject.Inject

class UserProfilePresenter @Inject constructor() : ScreenPresenter() {

    enum class MapKey(val key: String) {
        HEADER("header"),
        STATS("stats"),
        MESSAGES("messages")
    }

    @Inject
    lateinit var retrieveInteractor: UserProfileRetrieveInteractor

    @Inject
    lateinit var blockUserInteractor: BlockUserInteractor

    @Inject
    lateinit var userProfileImageInteractor: UserProfileImageInteractor

    @Inject
    lateinit var bitmapResizer: BitmapResizer

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var userProfileBus: UserProfileBus

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var reportPresenter: ReportPresenter

    /**
     * Must be assigned before reloadData runs, because the user id to load is read from it.
     */
    lateinit var view: View
    /**
     * Set only when a load returns a non-null profile, so paging and the screen event check
     * isInitialized before using it.
     */
    lateinit var userProfile: UserProfile
    /**
     * The order in which keys are first inserted sets the order of the sections on screen. Putting
     * a new list under an existing key keeps that key's place, so header, stats and messages keep
     * their order on later updates.
     */
    val itemsByMapKey: LinkedHashMap<MapKey, List<ListItem>> = LinkedHashMap()
    val subscriptions = CompositeSubscription()

    /**
     * A successful result goes to onUserProfileLoaded, and an error goes to OnErrorLogException,
     * so a failed load leaves the shown list unchanged.
     */
    fun reloadData() {
        val onError = OnErrorLogException()

        val initialLoadAction = object : Action1<UserProfileRetrieveInteractor.Result> {

            override fun call(result: UserProfileRetrieveInteractor.Result) {
                onUserProfileLoaded(result)
            }
        }

        subscriptions.add(retrieveInteractor.retrieveProfile(view.getUserId())
                .subscribe(initialLoadAction, onError))
    }

    /**
     * The header is stored and shown before the stats are worked out, so it appears at once, and
     * the list is redrawn again after the stats section is set.
     */
    private fun onUserProfileLoaded(result: UserProfileRetrieveInteractor.Result) {
        val loadedProfile = result.userProfile
        if (loadedProfile != null) {
            userProfile = loadedProfile

            if (userProfile.id != userDetails.localMemberId) {
                // Only set context menu based on blocked status if it's not that user's own profile
                if (isBlocked()) {
                    view.showBlockedActions()
                } else {
                    view.showProfileActions()
                }
                view.updateHeader()
            }

            view.showProfileImage(userProfile.avatar)
            view.setName(userProfile.name)

            // Stats are hidden on other users' profiles that are private or blocked
            if (!isOwnProfile(userProfile.id) && (userProfile.isPrivate || isBlocked())) {
                view.hideStats()
            } else {
                view.showStats()
            }

            // The header item is built with the current blocked flag, so the header can reflect
            // the block state.
            itemsByMapKey.put(MapKey.HEADER, listOf(UserProfileHeaderItem(userProfile, isBlocked())))
            displayItems()

            // Stats are listed only when all four values are present and the user isn't blocked.
            // Otherwise an empty list is stored, so STATS still holds its place between the header
            // and the messages.
            if (userProfile.stat1 != null
                    && userProfile.stat2 != null
                    && userProfile.stat3 != null
                    && userProfile.stat4 != null
                    && !isBlocked()) {
                itemsByMapKey.put(MapKey.STATS, listOf(UserProfileStatsItem(userProfile)))
            } else {
                itemsByMapKey.put(MapKey.STATS, mutableListOf())
            }

            displayItems()

            sendScreenEvent()
        }

        // A blocked user gets only the blocked notice. Otherwise the messages section shows the
        // first page of updates, a private-profile notice or an empty-feed notice, checked in that
        // order.
        if (isBlocked()) {
            val profileBlockText = resourceRetriever.getFormattedString(R.string.user_is_blocked, userProfile.name)
            itemsByMapKey.put(MapKey.MESSAGES, listOf(StreamItemMessage(profileBlockText, R.drawable.ic_no)))
            displayItems()
        } else {
            val socialUpdates = result.socialUpdates
            if (socialUpdates.isNotEmpty()) {
                // Page 1 starts a fresh messages list and shows the refreshing indicator.
                showSocialUpdates(1, socialUpdates)
            } else if (result.userProfile!!.isPrivate) {
                itemsByMapKey.put(MapKey.MESSAGES, listOf(StreamItemMessage(R.string.user_profile_social_updates_private, R.drawable.ic_private_profile)))
                displayItems()
            } else {
                itemsByMapKey.put(MapKey.MESSAGES, listOf(StreamItemMessage(R.string.user_profile_socail_updates_no_content, R.drawable.ic_empty_community)))
                displayItems()
            }
        }
    }

    fun isOwnProfile(userId: Int): Boolean {
        return userId == userDetails.localMemberId
    }

    /**
     * Reads userProfile, so it is only usable after a profile has loaded.
     */
    fun isBlocked(): Boolean {
        return blockUserInteractor.isUserBlocked(userProfile.id)
    }

    fun showSocialUpdates(page: Int, socialUpdates: List<SocialUpdate>) {
        // Later pages append to a copy of the list stored under MESSAGES, which the first page starts.
        val currentItems: MutableList<ListItem>

        // If you reload the data, you want reset everything
        if (page <= 1) {
            currentItems = mutableListOf()

            view.showRefreshing()
        } else {
            currentItems = itemsByMapKey[MapKey.MESSAGES]!!.toMutableList()
        }

        var streamItemList = mutableListOf<StreamItem>()
        for (socialUpdate in socialUpdates) {
            // The fourth argument is true when the update was posted by someone other than the
            // profile's owner.
            streamItemList.add(StreamItem(socialUpdate, true, false, socialUpdate.userId != userProfile.id))
        }
        currentItems.addAll(streamItemList)

        itemsByMapKey.put(MapKey.MESSAGES, currentItems)
        displayItems()
    }

    /**
     * Builds a new list on every call, so the view always receives the full current content and
     * not a stored list.
     */
    fun displayItems() {
        val itemsToDisplay = mutableListOf<ListItem>()

        // Loop over the map so the sections keep their insertion order
        for (item in itemsByMapKey.values) {
            itemsToDisplay.addAll(item)
        }

        view.showItems(itemsToDisplay)
    }

    /**
     * Does nothing until a profile has loaded. The page number is passed on to
     * OnNextPageSuccessful, so any page above 1 is appended and not reset.
     */
    fun loadNextPageOfSocialUpdates(nextPage: Int) {
        if (this::userProfile.isInitialized) {
            val nextPageFailed = OnErrorLogException()
            subscriptions.add(retrieveInteractor.retrieveNextPageOfSocialUpdates(userProfile, nextPage)
                    .subscribe(OnNextPageSuccessful(nextPage), nextPageFailed))
        }
    }

    /**
     * Logs USER_PROFILE_ME for the local member's own profile and USER_PROFILE for anyone else,
     * and logs nothing before a profile has loaded.
     */
    override fun sendScreenEvent() {
        if (this::userProfile.isInitialized) {
            val screen = if (isOwnProfile(userProfile.id))
                AnalyticsScreen.USER_PROFILE_ME
            else
                AnalyticsScreen.USER_PROFILE

            analyticsInteractor.logScreenView(screen)
        }
    }

    /**
     * This is an inner class so it can call this presenter's showSocialUpdates with the page it
     * was created for.
     */
    inner class OnNextPageSuccessful(val page: Int) : Action1<List<SocialUpdate>> {

        override fun call(socialUpdates: List<SocialUpdate>) {
            showSocialUpdates(page, socialUpdates)
        }
    }

    interface View {

        fun getUserId(): Int

        fun setName(userDisplayname: String)

        fun showProfileActions()

        fun showBlockedActions()

        fun openImagePicker()

        fun updateHeader()

        /**
         * Receives all sections joined together in map order.
         */
        fun showItems(items: MutableList<ListItem>)

        fun showStats()

        fun hideStats()

        fun showFab()

        fun hideFab()

        fun showProfileImage(imageId: String)

        fun showUploadError()

        fun showRefreshing()

    }
}
