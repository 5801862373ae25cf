/*
 * Connects itself to the presenter on init and asks it to load the selected client whenever the
 * promotion is shown or the card refreshes. It writes the formatted name into its text view. A tap
 * on the card is only forwarded to the listener.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.disconnectclient.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.coach.disconnectclient.presenter.DisconnectClientCardPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Lets a coach end the coaching of the selected client; the host does the disconnecting.
 */
class DisconnectClientCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), DisconnectClientCardPresenter.View {

    /**
     * Called on every card tap with no client data, so the receiver has to know which client is
     * selected.
     */
    interface Listener {
        fun onDisconnectPressed()
    }

    @Inject
    lateinit var presenter: DisconnectClientCardPresenter

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var dialogFactory: DialogFactory

    /**
     * Stays null until a host sets it; taps made before then are dropped.
     */
    var listener: Listener? = null

    override fun initContent() {
        Injector.getViewComponent(this).injectDisconnectClientCard(this)
        presenter.view = this
        setContentView(View.inflate(context, R.layout.widget_disconnect_client_card, null))
        setCardClickListener { listener?.onDisconnectPressed() }
    }

    override fun isContentVisible(): Boolean = true

    /**
     * Showing the promotion and refreshing both reload the client name.
     */
    override fun onPromotionShown() = refreshContent()

    override fun refreshContent() = presenter.loadClient()

    /**
     * Called back from the presenter's coroutine; the name is passed as the format argument of the
     * disconnect_client string.
     */
    override fun setClientName(name: String) {
        findViewById<TextView>(R.id.disconnect_client_text).text = resources.getString(R.string.disconnect_client, name)
    }
}
