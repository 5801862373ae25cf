/*
 * Holds the injected services for the signed-in user's header, the view it talks to and a
 * subscription set, and declares the View contract. It has no methods, so callers set view and use
 * the fields directly.
 */
package velrato.android.virtuagym.presentation.screen.profile.view.header.presenter

import android.graphics.Bitmap
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.virtuagym.domain.db.notification.NotificationRepository
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.ProfilePickerBus
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Holds what the signed-in user's header needs; the header view drives it.
 */
class HomeMeHeaderPresenter @Inject constructor() {

    @Inject lateinit var profilePickerBus: ProfilePickerBus
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var notificationRepository: NotificationRepository

    /**
     * Lateinit, so reading it before it is assigned throws.
     */
    lateinit var view: View

    /**
     * One set that its owners can add subscriptions to and clear together.
     */
    val subscriptions = CompositeSubscription()

    /**
     * Covers the picture (either a bitmap or an image ID with an error drawable), the name, the
     * unread notification count and icon, the notification and pro badges, and access to the
     * profile.
     */
    interface View {
        fun setImage(bitmap: Bitmap)
        fun loadProfileImage(imageId: String, errorDrawableResId: Int)
        fun setName(name: String)
        fun setAmountOfUnreadNotifications(amount: Int)
        fun showNotificationIcon()
        fun hideNotificationBadge()
        fun showNotificationBadge()
        fun showProBadge()
        fun hideProBadge()
        fun showMyProfile()
        fun allowAccessToProfile()
    }
}
