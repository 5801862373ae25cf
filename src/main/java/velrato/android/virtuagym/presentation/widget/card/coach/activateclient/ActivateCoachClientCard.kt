/*
 * Shows a card that prompts the coach to invite a client or activate one manually, in one of two
 * modes chosen by the styled attribute activated. Construction reads that attribute, attaches or
 * reuses a two-button action card below the card, and lays out the title and gender icon for the
 * mode. refreshContent decides whether to show the card from the user details and a shared
 * preference. While the card is shown, it subscribes to item clicks on the activation bus so that
 * it can hide itself, and unsubscribeFromActivation drops those subscriptions. The presenter calls
 * back through the View methods to set the title, the icon and the button labels.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.activateclient

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.readStyledAttributes
import velrato.android.common.extensions.gone
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.card.base.DoubleButtonActionCard
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardItem
import velrato.android.virtuagym.pro.nextlevelme.R
import rx.functions.Action1
import javax.inject.Inject

class ActivateCoachClientCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), ActivateCoachClientCardPresenter.View {

    @Inject lateinit var presenter: ActivateCoachClientCardPresenter

    private var activated = false

    override fun isContentVisible() = true

    init {
        // Falls back to false when the XML does not set the attribute.
        readStyledAttributes(attrs, context, velrato.virtuagym.client.android.R.styleable.ActivateCoachClientCard) { typedArray ->
            activated = typedArray.getBoolean(velrato.virtuagym.client.android.R.styleable.ActivateCoachClientCard_activated, false)
        }

        // The action card is lateinit in the base card: reuse it when it already exists
        val existingActionCard = runCatching { doubleButtonActionCard }.getOrNull()
        if (existingActionCard != null) {
            existingActionCard.visible()
        } else {
            // addView gives the new child default ConstraintLayout params, which is why the cast
            // only happens after adding; the card is then pinned to full width, directly under
            // R.id.card.
            doubleButtonActionCard = DoubleButtonActionCard(context)
            findViewById<ConstraintLayout>(R.id.root_view).addView(doubleButtonActionCard)
            val actionCardLayoutParams = doubleButtonActionCard.layoutParams as ConstraintLayout.LayoutParams
            actionCardLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            actionCardLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            actionCardLayoutParams.topToBottom = findViewById<CardView>(R.id.card).id
            doubleButtonActionCard.layoutParams = actionCardLayoutParams
        }

        // Both buttons only publish click events on the activation bus; if this card is null, no
        // listeners are set.
        doubleButtonBottomActionCard?.let { actionCard ->
            actionCard.setLeftButtonClickListener {
                ActivateClientBus.sInvitationClickedObservable.onNext(null)
            }

            actionCard.setRightButtonClickListener {
                ActivateClientBus.sActivateManuallyClickedObservable.onNext(null)
            }
        }

        val titleCardLayoutParams = findViewById<TextView>(R.id.title_text).layoutParams as ConstraintLayout.LayoutParams

        findViewById<TextView>(R.id.explanation_text).text = resources.getString(R.string.coach_client_not_activated)
        findViewById<TextView>(R.id.explanation_text).gravity = Gravity.CENTER_HORIZONTAL

        // In activated mode the title moves up to the parent's top and the icon is removed;
        // otherwise the title sits below the icon.
        if (activated) {
            titleCardLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            findViewById<ImageView>(R.id.icon).gone()
        } else {
            titleCardLayoutParams.topToBottom = findViewById<ImageView>(R.id.icon).id
            doubleButtonBottomActionCard?.resetLeftButton()
            findViewById<ImageView>(R.id.icon).visible()
        }

        // Reassigning the params makes the view request a new layout with the changed constraints.
        findViewById<TextView>(R.id.title_text).layoutParams = titleCardLayoutParams
    }

    /**
     * Read back through presenter.view in refreshContent to pick the display rule.
     */
    override fun isActivatedCard(): Boolean = activated

    override fun initContent() {
        Injector.getViewComponent(this).injectActivateCoachClientCard(this)
    }

    override fun refreshContent() {
        with(presenter) {
            var displayCard = true
            // view is lateinit in the presenter, and runCatching turns the not-yet-set case into
            // null; in that case displayCard stays true.
            val attachedView = runCatching { view }.getOrNull()
            if (attachedView != null) {
                // An activated card shows when the pending preference is true or no coach client
                // is selected. For example, with pending false and a client selected, the card is
                // hidden. A non-activated card shows only when no client is selected.
                displayCard = if (attachedView.isActivatedCard()) {
                    VelratoAppBase.prefs.getBoolean("selected_coach_client.is_pending", false) || !userDetails.isCoachClientSelected
                } else {
                    !userDetails.isCoachClientSelected
                }
            }

            if (displayCard) {
                showCardContent()
                // Each refresh that shows the card adds another subscription, and any item click
                // on the bus hides the card.
                val subscription = activateClientBus.subscribe(ActivateClientBus.sItemClickedObservable, Action1<HistoryCardItem> { view.hide() })
                subscriptions.add(subscription)
            } else {
                view.hide()
            }
        }
    }

    override fun onPromotionShown() {
        val cardContentView = View.inflate(context, R.layout.view_activate_coach_client_card, null)

        setContentView(cardContentView)

        // From here on, refreshContent takes the attached-view branch when it chooses whether to
        // display the card.
        presenter.view = this
    }

    /**
     * Drops the hide-on-item-click subscriptions collected by refreshContent.
     */
    fun unsubscribeFromActivation() {
        presenter.subscriptions.clear()
    }

    override fun hide() {
        // GONE rather than INVISIBLE, so the card also gives up its space in the layout.
        visibility = View.GONE
    }

    override fun showResendInvitationButtons() {
        // This is the label set for an invitation that was already sent; only the left button's
        // text differs from showInvitationButtons.
        doubleButtonBottomActionCard?.setLeftButtonText(R.string.resend_invitation)
        doubleButtonBottomActionCard?.setRightButtonText(R.string.activate_manually)
    }

    override fun setActivationCardTitle(userName: String) {
        findViewById<TextView>(R.id.title_text).text = resources.getString(R.string.client_not_activated_yet, userName)
    }

    override fun setMaleIcon() {
        // Ignored in activated mode, where the icon was removed at construction.
        if (!activated) {
            findViewById<ImageView>(R.id.icon).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_gender_profiles_male))
            findViewById<ImageView>(R.id.icon).visible()
        }
    }

    override fun setFemaleIcon() {
        if (!activated) {
            findViewById<ImageView>(R.id.icon).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_gender_profiles_female))
            findViewById<ImageView>(R.id.icon).visible()
        }
    }

    override fun showInvitationButtons() {
        // This is the label set for a first invitation; the right button stays as manual
        // activation.
        doubleButtonBottomActionCard?.setLeftButtonText(R.string.send_invitation)
        doubleButtonBottomActionCard?.setRightButtonText(R.string.activate_manually)
    }
}
