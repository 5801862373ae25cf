/*
 * Renders the coach's own profile header card. When the promotion is shown, it inflates the
 * layout, turns a tap on the avatar into an event on the profile picker bus, and registers itself
 * as the presenter's view. On refresh it reads the avatar path, name and pro flag from the
 * presenter's user details and pushes them back through the View methods it implements.
 * initContent injects the dependencies and onPromotionShown sets the view, so both must run before
 * refreshContent.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.accountheaderuserprofile.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.prefs.AppHelpers
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.invisible
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.image.RoundedImageView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.ProfilePickerBus
import velrato.android.virtuagym.presentation.widget.card.coach.accountheaderuserprofile.presenter.CoachUserProfilePresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class CoachUserProfileCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), CoachUserProfilePresenter.View {

    @Inject lateinit var presenter: CoachUserProfilePresenter
    @Inject lateinit var imageLoader: ImageLoader

    override fun isContentVisible() = true

    override fun initContent() {
        Injector.getViewComponent(this).injectCoachUserProfileCard(this)
    }

    /**
     * Every update goes through presenter.view rather than this, so this fails until
     * onPromotionShown has assigned the view.
     */
    override fun refreshContent() {
        with(presenter) {
            view.setProfilePicture(userDetails.avatarPath)
            view.setUserName(userDetails.fullName)

            // Non-pro users get both badges hidden, and pro users get both shown, so a reused card
            // never keeps a stale badge state.
            if (userDetails.isProUser) {
                view.showProBadges()
            } else {
                view.hideProBadges()
            }
        }
    }

    override fun onPromotionShown() {
        val cardContentView = View.inflate(context, R.layout.widget_coach_profile_card, null)

        setContentView(cardContentView)

        findViewById<RoundedImageView>(R.id.user_profile_image).setOnClickListener {
            // Emits null as the payload, so only the click itself is signalled.
            ProfilePickerBus.sProfilePickerClickedObservable.onNext(null)
        }

        presenter.view = this
    }

    override fun hideProBadges() {
        findViewById<ImageView>(R.id.pro_circle).invisible()
        findViewById<ImageView>(R.id.pro_badge).invisible()
    }

    override fun showProBadges() {
        findViewById<ImageView>(R.id.pro_circle).visible()
        findViewById<ImageView>(R.id.pro_badge).visible()
    }

    override fun setProfilePicture(userAvatar: String) {
        // Requests the 220x220 coach thumbnail size of the avatar and passes ic_gender_neutral as
        // the default drawable.
        AppHelpers.loadImage(imageLoader, userAvatar, ImageQualityPath.COACH_HOME_THUMB_220_220, R.drawable.ic_gender_neutral).into(findViewById<RoundedImageView>(R.id.user_profile_image))
    }

    override fun setUserName(userDisplayName: String) {
        val userNameView = findViewById<TextView>(R.id.username)
        userNameView.text = userDisplayName
    }
}
