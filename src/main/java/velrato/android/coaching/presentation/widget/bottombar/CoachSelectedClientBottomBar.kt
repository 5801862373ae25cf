/*
 * Bottom bar widget that shows the name of the coach's selected client and sends taps to the coach
 * home screen. The init block inflates the layout and gets injected before it touches presenter,
 * because presenter is lateinit. It then shows the name from shared preferences, or hides itself
 * when the user is not a coaching local member.
 */
package velrato.android.coaching.presentation.widget.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.gone

import velrato.android.coaching.injection.component.CoachingViewComponent
import velrato.android.common.VelratoAppBase
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.pro.nextlevelme.R

import kotlinx.android.synthetic.main.widget_coach_client_bottom_bar.view.*

import javax.inject.Inject

class CoachSelectedClientBottomBar(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs),
        CoachSelectedClientBottomBarPresenter.View {

    @Inject lateinit var presenter: CoachSelectedClientBottomBarPresenter

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_coach_client_bottom_bar, this, true)
        (CommonInjector.factory.getComponentForView(CoachingViewComponent::class, this) as CoachingViewComponent)
            .injectCoachSelectedClientBottomBar(this)

        // Adds the navigation bar height to the bottom padding the layout already has. For
        // example, 16 px of padding with a 48 px bar gives 64 px, keeping the label above the
        // system bar.
        val paddingBottom = label_holder.paddingBottom + context.getNavigationBarHeight()
        label_holder.setPadding(
            label_holder.paddingLeft,
            label_holder.paddingTop,
            label_holder.paddingRight,
            paddingBottom
        )

        label_holder.setOnClickListener {
            presenter.navigator.navigateToHome(true, false)
        }

        // This must be set before the label is written, since the label text goes through
        // presenter.view, which is lateinit and throws if it is unset.
        presenter.view = this

        if (presenter.userDetails.isCoachingLocalMember) {
            // A missing name comes back as null and is shown as an empty label.
            val clientFullName = VelratoAppBase.prefs.sharedPreferences.getString("selected_coach_client.name", null)
            presenter.view.setLabelText(clientFullName.orEmpty())
        } else {
            hide()
        }
    }

    override fun setLabelText(name: String) {
        label.text = name
    }

    fun hide() {
        gone()
    }
}
