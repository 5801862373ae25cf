package velrato.android.virtuagym.presentation.screen.profile.view.header.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import app.prefs.AppHelpers
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.invisible
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.common.presentation.widget.image.RoundedImageView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.ProfilePickerBus
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.NotificationCenterActivity
import velrato.android.virtuagym.presentation.screen.profile.view.header.presenter.HomeMeHeaderPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The User Me header.
 */
class HomeMeHeaderView constructor(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), HomeMeHeaderPresenter.View {

    /**
     * The header content is always treated as visible; nothing here hides it.
     */
    override fun isContentVisible(): Boolean = true

    @Inject
    lateinit var presenter: HomeMeHeaderPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    override fun initContent() {
        // Fills the lateinit presenter and imageLoader. Touching either before this throws
        // UninitializedPropertyAccessException.
        Injector.getViewComponent(this).injectHomeMeHeaderView(this@HomeMeHeaderView)
    }

    /**
     * Every call below goes through presenter.view, which is assigned only at the end of
     * onPromotionShown.
     */
    override fun refreshContent() {
        // showMyProfile removes the card click set in onPromotionShown, so only users with profile
        // access keep a clickable card.
        if (presenter.clubFeatures.hasProfileAccess()) {
            presenter.view.allowAccessToProfile()
        } else {
            presenter.view.showMyProfile()
        }

        presenter.view.setName(presenter.userDetails.fullName)
        presenter.view.loadProfileImage(presenter.userDetails.avatarPath, R.drawable.ic_gender_neutral)

        presenter.subscriptions.add(
            presenter.notificationRepository
                .unreadNotificationCount
                .subscribeOnIoObserveOnMain()
                .subscribeLoggingErrors { amount ->
                    presenter.view.setAmountOfUnreadNotifications(amount)
                    if (amount > 0) {
                        presenter.view.showNotificationBadge()
                    } else {
                        presenter.view.hideNotificationBadge()
                    }
                })
        presenter.view.showNotificationIcon()

        if (presenter.userDetails.isProUser) {
            presenter.view.showProBadge()
        } else {
            presenter.view.hideProBadge()
        }

        // Captured once so the bitmap callback targets this view even if presenter.view is
        // reassigned later.
        val view = presenter.view
        presenter.subscriptions.add(
            presenter.profilePickerBus.subscribe(ProfilePickerBus.sNewProfileImagePickedObservable) { bitmap ->
                view.setImage(bitmap)
            })
    }

    override fun onPromotionShown() {
        // Inflated with no parent and attached through setContentView. Every findViewById in this
        // class depends on this layout.
        val contentView = inflate(context, R.layout.widget_me_profile_header, null)
        setContentView(contentView)
        findViewById<RoundedImageView>(R.id.user_profile_image).setOnClickListener {
            // The tap only emits a pick request. The chosen bitmap returns through
            // sNewProfileImagePickedObservable, subscribed in refreshContent.
            ProfilePickerBus.instance.pickProfileImageSubject.onNext(null)
        }
        setCardClickListener {
            presenter.navigator.openUserProfile()
        }
        findViewById<BrandAwareImageView>(R.id.notification_icon).setOnClickListener {
            val activity = presenter.navigator.activity
            presenter.navigator.startActivityWithTransition(AppHelpers.createIntent(activity, "context", activity, NotificationCenterActivity::class.java), ActivityTransition.PUSH_IN_FROM_RIGHT)
        }

        // Assigned last, after the layout and listeners exist, so presenter calls find the child
        // views.
        presenter.view = this@HomeMeHeaderView
    }

    override fun setImage(bitmap: Bitmap)  {
        findViewById<RoundedImageView>(R.id.user_profile_image).setImageBitmap(bitmap)
    }

    override fun loadProfileImage(imageId: String, errorDrawableResId: Int) {
        // Requests the 220x220 profile thumbnail, with errorDrawableResId as the fallback.
        AppHelpers.loadThumbWithError(imageLoader, imageId, ImageQualityPath.PROFILE_PICTURE_THUMB_220_220, errorDrawableResId).into(findViewById<RoundedImageView>(R.id.user_profile_image))
    }

    override fun setName(name: String) {
        findViewById<TextView>(R.id.username).text = name
    }

    override fun setAmountOfUnreadNotifications(amount: Int) {
        // Shows the raw count. refreshContent hides the badge when the count is zero.
        findViewById<TextView>(R.id.notification_badge).text = amount.toString()
    }

    override fun showNotificationIcon() {
        findViewById<BrandAwareImageView>(R.id.notification_icon).visible()
    }

    override fun hideNotificationBadge() {
        findViewById<TextView>(R.id.notification_badge).gone()
    }

    override fun showNotificationBadge() {
        findViewById<TextView>(R.id.notification_badge).visible()
    }

    override fun showProBadge() {
        findViewById<ImageView>(R.id.pro_badge).visible()
        findViewById<ImageView>(R.id.pro_circle).visible()
    }

    override fun hideProBadge() {
        findViewById<ImageView>(R.id.pro_badge).invisible()
        findViewById<ImageView>(R.id.pro_circle).invisible()
    }

    override fun showMyProfile() {
        disableCardClick()
        findViewById<TextView>(R.id.my_profile).gone()
    }

    override fun allowAccessToProfile() {
        setCardClickListener {
            presenter.navigator.openUserProfile()
        }
        findViewById<TextView>(R.id.my_profile).visible()
    }
}
