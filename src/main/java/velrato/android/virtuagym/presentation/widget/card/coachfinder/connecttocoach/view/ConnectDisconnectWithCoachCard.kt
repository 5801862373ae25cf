/*
 * A profile card that lets a non-employee user connect to a coach or disconnect from one, acting
 * as the view half of ConnectDisconnectWithCoachCardPresenter. Dependencies are injected in
 * initContent. onPromotionShown inflates the layout and attaches the card to the presenter, and
 * refreshContent asks the presenter to subscribe to coach detail events. The card's state and both
 * profile pictures are set through its overrides of the presenter's View interface. A connect tap
 * needs one confirming dialog before presenter.connectWithCoach, while a disconnect tap needs two
 * (a question, then a credits notice) before presenter.leaveCoach.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import velrato.android.common.extensions.gone
import common.extensions.image.loader.loadImageWithPlaceholder
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.image.RoundedImageView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.presenter.ConnectDisconnectWithCoachCardPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import android.app.Dialog
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import javax.inject.Inject

class ConnectDisconnectWithCoachCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), ConnectDisconnectWithCoachCardPresenter.View {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var presenter: ConnectDisconnectWithCoachCardPresenter

    @Inject
    lateinit var dimensionConverter: DimensionConverter

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * Reads the injected userDetails, so it must run after initContent; otherwise the lateinit
     * access throws UninitializedPropertyAccessException.
     */
    override fun isContentVisible(): Boolean {
        return !userDetails.isEmployee
    }

    override fun initContent() {
        // Fills every @Inject lateinit field above; until this runs, reading any of them throws.
        Injector.getViewComponent(this).injectConnectDisconnectWithCoachCard(this)
    }

    override fun refreshContent() {
        presenter.subscribeToCoachDetailsEvents()
    }

    override fun onPromotionShown() {
        val promotionContainer = inflate(context, R.layout.widget_connect_to_coach_card, null)
        setContentView(promotionContainer)
        setTitle(resources.getString(R.string.connection))
        // The view is attached only after the layout is set, so later presenter callbacks that use
        // findViewById find the inflated children.
        presenter.view = this
    }

    override fun showConnectConfirmDialog(coachName: String) {
        val explanationText = resources.getString(R.string.connect_with_coach_explanation, coachName)
        showOptionDialog(R.string.connect, explanationText, R.string.connect) {
            presenter.connectWithCoach()
        }
    }

    override fun showDisconnectConfirmDialog(coachName: String) {
        val explanationText = resources.getString(R.string.question_disconnect_coach, coachName)
        // Confirming here does not disconnect. It opens the credits dialog through presenter.view,
        // which is this card once onPromotionShown has run, and it reads the name again from
        // presenter.coachProfile rather than from the coachName argument.
        showOptionDialog(R.string.connect_to_coach_card_title_connected, explanationText, R.string.disconnect) {
            presenter.view.showDisconnectCreditDialog(presenter.coachProfile.name)
        }
    }

    override fun showDisconnectCreditDialog(coachName: String) {
        val explanationText = resources.getString(R.string.disconnect_coach_explanation, coachName)
        showOptionDialog(R.string.credits, explanationText, R.string.disconnect) {
            presenter.leaveCoach()
        }
    }

    override fun showError() {
        dialogFactory.createMessageDialog(resources.getString(R.string.error_something_wrong_try_again)).show()
    }

    /**
     * title and positiveButtonTitle are string resource ids, while the body text is already
     * resolved. Only OK runs onOkClicked; cancel does nothing.
     */
    fun showOptionDialog(title: Int, explanationText: String, positiveButtonTitle: Int, onOkClicked : () -> Unit) {
        val dialog = dialogFactory.createPromptDialogWithTitle(title, explanationText, positiveButtonTitle)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOk(dialog: Dialog?) = onOkClicked()
            override fun onCancel(dialog: Dialog?) {}
        }
        dialog.show()
    }

    /**
     * Every branch tints the dash line and sets the title and explanation text. NOT_CONNECTED
     * tints the line grey and wires the bottom action to connect. CONNECTED_WITH_COACH uses the
     * accent colour and a red disconnect action. CONNECTED_WITH_OTHER_COACH dims both pictures and
     * hides the action, since no connection can be made.
     */
    override fun setCardState(state: State) {
        when (state) {
            State.NOT_CONNECTED -> {
                findViewById<ImageView>(R.id.dash_line).setColorFilter(
                        ContextCompat.getColor(context, R.color.fg_text_secondary), PorterDuff.Mode.SRC_IN)
                findViewById<TextView>(R.id.explanation_title).setText(R.string.connect_to_coach_card_title_connect)
                findViewById<TextView>(R.id.explanation_text).setText(R.string.connect_to_coach_explanation_connect)
                showBottomActionCard()
                // bottomActionCard is nullable. If it is null, the styling and the click listener
                // are skipped, and the card shows no button.
                bottomActionCard?.let {
                    it.setText(R.string.connect_to_coach_card_connect)
                    it.setTextColor(accentColor.color)
                    it.setTextGravityAlignment(Gravity.CENTER)
                    it.refresh()
                    // The coach name is read at click time, so presenter.coachProfile must be set
                    // by then.
                    it.setCardClickListener { showConnectConfirmDialog(presenter.coachProfile.name) }
                }
            }
            State.CONNECTED_WITH_OTHER_COACH -> {
                // An alpha of 0.6 leaves both pictures 60% opaque to mark them as unavailable.
                findViewById<RoundedImageView>(R.id.left_profile_picture).alpha = 0.6f
                findViewById<RoundedImageView>(R.id.right_profile_picture).alpha = 0.6f
                findViewById<ImageView>(R.id.dash_line).setColorFilter(
                        ContextCompat.getColor(context, R.color.fg_text_secondary), PorterDuff.Mode.SRC_IN)
                findViewById<TextView>(R.id.explanation_title).setText(R.string.connect_to_coach_card_title_connect)
                findViewById<TextView>(R.id.explanation_text).setText(R.string.connect_to_coach_explanation_cannot)
                bottomActionCard?.gone()
            }
            State.CONNECTED_WITH_COACH -> {
                findViewById<ImageView>(R.id.dash_line).setColorFilter(accentColor.color, PorterDuff.Mode.SRC_IN)
                findViewById<TextView>(R.id.explanation_title).setText(R.string.connect_to_coach_card_title_connected)
                findViewById<TextView>(R.id.explanation_text).setText(R.string.connect_to_coach_explanation_connected)
                showBottomActionCard()
                bottomActionCard?.let {
                    it.setText(R.string.disconnect)
                    it.setTextColor(ContextCompat.getColor(context, R.color.error))
                    it.setTextGravityAlignment(Gravity.CENTER)
                    it.refresh()
                    it.setCardClickListener { showDisconnectConfirmDialog(presenter.coachProfile.name) }
                }
            }
        }
    }

    override fun setCoachProfilePicture(imageId: String) {
        // The coach picture is loaded from an image id at the 220×220 coach thumbnail quality into
        // the right-hand view, with the gender-neutral icon as placeholder.
        imageLoader.loadImageWithPlaceholder(imageId, ImageQualityPath.COACH_HOME_THUMB_220_220, R.drawable.ic_gender_neutral)
                .into(findViewById<RoundedImageView>(R.id.right_profile_picture))
    }

    override fun setUserProfilePicture(url: String) {
        // The user's picture comes from a full URL, is centre-cropped and falls back to the same
        // gender-neutral icon if loading fails. It goes to the left-hand view, opposite the coach.
        imageLoader.loadUrl(url)
                .centerCrop()
                .error(R.drawable.ic_gender_neutral)
                .into(findViewById<RoundedImageView>(R.id.left_profile_picture))
    }

    /**
     * The three connection states that setCardState maps to text, tint and action.
     */
    enum class State {
        CONNECTED_WITH_COACH, CONNECTED_WITH_OTHER_COACH, NOT_CONNECTED
    }

    companion object
}
