/*
 * Shows the current club's name, or hides itself when loading fails; a tap goes to the presenter.
 * The club is loaded again on each attach, and pending loads are dropped on detach.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view.club

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.club.Club
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The user's club on the Me tab; a tap opens the club or the club switcher.
 */
class AccountClubView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), AccountClubViewPresenter.View {

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var presenter: AccountClubViewPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Injection must come first, because the presenter is used on the next lines; setting
     * presenter.view before any load lets results reach this view.
     */
    init {
        Injector.getViewComponent(this).injectAccountClubView(this)
        inflate(context, R.layout.widget_account_club, this)
        presenter.view = this
        setOnClickListener { presenter.onClubClicked() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.loadClub()
    }

    override fun onDetachedFromWindow() {
        // Clearing before the super call keeps a late result from touching a detached view; a
        // cleared CompositeSubscription still accepts the next attach's load.
        presenter.subscriptions.clear()
        super.onDetachedFromWindow()
    }

    override fun showClub(club: Club) {
        findViewById<TextView>(R.id.club_name).text = club.name
        visible()
    }

    override fun hideClub() {
        gone()
    }
}
