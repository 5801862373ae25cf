/*
 * A LinearLayout that inflates the header layout into itself, injects its dependencies and wires
 * each button to the matching presenter call. It then implements the presenter's View methods by
 * updating those child views. The click handlers reach the presenter's stored item, so they rely
 * on the presenter having been bound first.
 */
package velrato.android.virtuagym.presentation.screen.profile.view.header.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.LinearLayout
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.profile.view.header.presenter.UserProfileHeaderItemPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.widget_user_profile_header.view.*
import javax.inject.Inject

/**
 * The profile header: picture, name, follow and edit buttons, and links to the people lists.
 */
class UserProfileHeaderView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), UserProfileHeaderItemPresenter.View {

    @Inject lateinit var presenter: UserProfileHeaderItemPresenter
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var accentColor: AccentColor

    init {
        inflate(context, R.layout.widget_user_profile_header, this)
        // In a layout editor preview nothing is injected or wired, and only the inflated layout
        // shows.
        if (!isInEditMode) {
            Injector.getViewComponent(this).injectUserProfileHeaderView(this)
            // Only the follow button's text takes the accent colour.
            follow_button.setTextColor(accentColor.color)
            // Each listener only forwards to the presenter, which holds the item and does the
            // work.
            user_profile_image.setOnClickListener { presenter.onProfileImageClicked() }
            edit_button.setOnClickListener { presenter.onEditClicked() }
            follow_button.setOnClickListener { presenter.onFollowClicked() }
            followers_button.setOnClickListener { presenter.onFollowersClicked() }
            followings_button.setOnClickListener { presenter.onFollowingsClicked() }
            likes_button.setOnClickListener { presenter.onLikesClicked() }
        }
    }

    /**
     * Not part of the presenter's View interface; it shows a bitmap directly, without going
     * through the image loader.
     */
    fun setImage(bitmap: Bitmap) {
        user_profile_image.setImageBitmap(bitmap)
    }

    override fun setName(name: String) {
        username.text = name
    }

    override fun showProfileImage(imageId: String) {
        // Loads the thumbnail at the 220 by 220 profile quality path through the injected loader
        // into the same image view that setImage uses.
        imageLoader.loadThumb(imageId, ImageQualityPath.PROFILE_PICTURE_THUMB_220_220).into(user_profile_image)
    }

    override fun showEditButton() {
        edit_button.visible()
    }

    override fun hideEditButton() {
        edit_button.gone()
    }

    override fun showFollowButton() {
        follow_button.visible()
    }

    override fun hideFollowButton() {
        follow_button.gone()
    }
}
