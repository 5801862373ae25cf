/*
 * Connects one header item to its view. bindItem stores the item and pushes the name, picture and
 * follow button state to the view, and the click handlers then act on that stored item. Image
 * clicks go out on the shared profile-bus subject and follow requests go through the follow
 * interactor. The three people lists open as pushed activities keyed by the profile's ID.
 */
package velrato.android.virtuagym.presentation.screen.profile.view.header.presenter

import android.content.Intent
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.followers.view.UserFollowersActivity
import velrato.android.virtuagym.presentation.screen.following.view.UserFollowingsActivity
import velrato.android.virtuagym.presentation.screen.likers.user.view.UserLikersActivity
import velrato.android.virtuagym.presentation.screen.profile.UserProfileBus
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileFollowInteractor
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileLikeInteractor
import velrato.android.virtuagym.presentation.screen.profile.view.header.model.UserProfileHeaderItem
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Fills the profile header and opens the followers, followings and likers lists of the profile.
 */
class UserProfileHeaderItemPresenter @Inject constructor() {

    @Inject lateinit var userProfileBus: UserProfileBus
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var followInteractor: UserProfileFollowInteractor
    @Inject lateinit var likeInteractor: UserProfileLikeInteractor
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var clubFeatures: ClubFeatures

    /**
     * Both view and item are lateinit, so view must be set before bindItem, and bindItem must run
     * before any click handler.
     */
    lateinit var view: View
    lateinit var item: UserProfileHeaderItem

    val subscriptions = CompositeSubscription()

    interface View {
        fun setName(name: String)
        fun showProfileImage(imageId: String)
        fun showEditButton()
        fun hideEditButton()
        fun showFollowButton()
        fun hideFollowButton()
    }

    fun bindItem(item: UserProfileHeaderItem) {
        this.item = item
        view.setName(item.userProfile.name)
        view.showProfileImage(item.userProfile.avatar)
        // Blocked profiles and the signed-in user's own profile show no follow button; for
        // example, profile ID 7 with userDetails.userId 7 hides it.
        if (item.isBlocked || item.userProfile.id == userDetails.userId) {
            view.hideFollowButton()
        } else {
            view.showFollowButton()
        }
    }

    fun onProfileImageClicked() {
        // UserProfileActivity listens to this subject only while it is resumed, so clicks at other
        // times reach no listener there.
        UserProfileBus.sProfileImageClickedObservable.onNext(item)
    }

    fun onEditClicked() {
        navigator.openAccountSettings()
    }

    fun onFollowClicked() {
        // The button is hidden at once. The error handler shows it again if the request fails,
        // while success leaves it hidden.
        view.hideFollowButton()
        // Always sends true, so this handler only follows.
        subscriptions.add(followInteractor.setFollowing(item.userProfile.id, true)
                .subscribe({ }, { view.showFollowButton() }))
    }

    fun onFollowersClicked() = openList(Intent(navigator.activity, UserFollowersActivity::class.java))

    fun onFollowingsClicked() = openList(Intent(navigator.activity, UserFollowingsActivity::class.java))

    fun onLikesClicked() = openList(Intent(navigator.activity, UserLikersActivity::class.java))

    private fun openList(intent: Intent) {
        // Each list gets the profile's user ID under the key "extra_remote_group_id".
        intent.putExtra("extra_remote_group_id", item.userProfile.id)
        navigator.startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }
}
