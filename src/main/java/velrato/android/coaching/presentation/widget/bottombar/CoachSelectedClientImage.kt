/*
 * Round widget that shows the selected client's picture and a pro badge, and sends taps to the
 * coach home screen. As in the bottom bar, init inflates, injects and sets presenter.view before
 * calling view methods through it. The picture id and pro flag are read from shared preferences,
 * and the whole widget is hidden for users who are not coaching local members.
 */
package velrato.android.coaching.presentation.widget.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.invisible

import velrato.android.coaching.injection.component.CoachingViewComponent
import velrato.android.coaching.presentation.widget.fab.CoachSelectedClientImagePresenter
import velrato.android.common.VelratoAppBase
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.outline.CircleOutlineProvider
import velrato.android.virtuagym.pro.nextlevelme.R

import kotlinx.android.synthetic.main.widget_coach_client_fab.view.*

import javax.inject.Inject

class CoachSelectedClientImage(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs),
        CoachSelectedClientImagePresenter.View {

    @Inject lateinit var presenter: CoachSelectedClientImagePresenter
    @Inject lateinit var imageLoader: ImageLoader

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_coach_client_fab, this, true)
        (CommonInjector.factory.getComponentForView(CoachingViewComponent::class, this) as CoachingViewComponent)
            .injectCoachSelectedClientImage(this)

        client_picture.outlineProvider = CircleOutlineProvider()

        // The params object is copied from pro_circle. After its bottom margin is raised, the copy
        // is assigned to client_picture, so each view keeps its own instance.
        val layoutParams = ConstraintLayout.LayoutParams(pro_circle.layoutParams as ConstraintLayout.LayoutParams)
        // The navigation bar height is added to pro_circle's bottom margin. For example, a 24 px
        // margin with a 48 px bar becomes 72 px, so the picture sits above the system bar.
        layoutParams.bottomMargin += context.getNavigationBarHeight()
        client_picture.layoutParams = layoutParams

        client_picture.setOnClickListener {
            presenter.coachNavigator.navigateToHome(true, false)
        }

        presenter.view = this

        if (presenter.userDetails.isCoachingLocalMember) {
            with(VelratoAppBase.prefs.sharedPreferences) {
                val clientPicture = getString("selected_coach_client.picture", null)
                // A missing picture id reaches the image loader as an empty string.
                presenter.view.setProfileImage(clientPicture.orEmpty())

                // This reads through the prefs wrapper, not the sharedPreferences receiver of the
                // with block, unlike the picture id above.
                val clientIsPro = VelratoAppBase.prefs.getBoolean("selected_coach_client.is_pro", false)
                // Pro clients get the circle and badge shown. For other clients the circle becomes
                // invisible, so it still keeps its layout space, and the badge becomes gone.
                if (clientIsPro) {
                    presenter.view.showPlaceholderImage()
                } else {
                    presenter.view.hideProfileImage()
                }
            }
        } else {
            hide()
        }
    }

    override fun setProfileImage(imageId: String) {
        // Loads the thumbnail for imageId at the 220 by 220 quality path straight into
        // client_picture.
        imageLoader.loadThumb(imageId, ImageQualityPath.COACH_SELECTED_CLIENT_THUMB_220_220).into(client_picture)
    }

    override fun showPlaceholderImage() {
        pro_circle.visible()
        pro_badge.visible()
    }

    override fun hideProfileImage() {
        pro_circle.invisible()
        pro_badge.gone()
    }

    fun hide() {
        gone()
    }
}
