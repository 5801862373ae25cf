/*
 * Shows a coach's view of one client's account as a stack of cards (activation, client info,
 * product, disconnect, unsubscribe, tip) and serves as the View for CoachClientAccountPresenter.
 * User actions such as swipe-refresh, disconnect, unsubscribe and closing the tip go to the
 * presenter, which calls back into this fragment to show dialogs, loading, errors or refreshed
 * cards. Dependencies are injected in onViewCreated, and presenter.view is assigned last, after
 * all listeners are wired. onResume resumes the presenter and refreshes every card; onPause pauses
 * the presenter and the client info card's presenter and stops the activation subscription.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.account.view

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import velrato.android.common.extensions.Helpers
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.account.presenter.CoachClientAccountPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.disconnectclient.view.DisconnectClientCard
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_coach_client_account.*

class CoachClientAccountFragment : Fragment(), CoachClientAccountPresenter.View {
    // These lateinit fields are filled by the injector call in onViewCreated; reading any of them
    // earlier throws UninitializedPropertyAccessException.
    @Inject lateinit var presenter: CoachClientAccountPresenter
    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var accent: AccentColor
    @Inject lateinit var dimensionConverter: DimensionConverter
    @Inject lateinit var userDetails: UserDetails

    // Replaced on every showLoading call and null when no activity is attached, so dismissLoading
    // only affects the most recently created dialog.
    private var loadingDialog: LoadingDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_coach_client_account, container, false)
    }

    override fun onPause() {
        super.onPause()
        presenter.pauseView()

        // Stops the activation subscription that refreshContent in onResume works with, keeping
        // the pause and resume pair balanced.
        activate_coach_client_card.unsubscribeFromActivation()
        client_info_card.presenter.pauseView()
    }

    override fun onResume() {
        super.onResume()

        presenter.resumeView()

        activate_coach_client_card.refreshContent()

        client_info_card.updateCardDimensions()
        client_info_card.refreshContent()

        product_card.refreshContent()

        disconnect_client_card.refreshContent()

        // The margin is recomputed on every resume from the current userDetails state rather than
        // set once in onViewCreated.
        updateProductCardMargin()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before anything touches the injected fields, including the presenter calls in
        // onResume that follow view creation.
        Injector.getFragmentComponent(this).injectCoachClientAccountFragment(this)

        swipe_refresh.setOnRefreshListener {
            presenter.refreshInfo()
        }

        // Extend the bottom padding by an offset derived from the context
        val paddingBottom = scroll_view.paddingBottom
        // The bottom padding is read from the freshly inflated layout, so it does not accumulate
        // across view recreation. For example, 16px of layout padding plus a 48px navigation bar
        // gives 64px of bottom padding.
        scroll_view.setPadding(
            scroll_view.paddingLeft,
            scroll_view.paddingTop,
            scroll_view.paddingRight,
            Helpers.getNavigationBarHeight(context!!) + paddingBottom
        )

        disconnect_client_card.listener = object : DisconnectClientCard.Listener {
            override fun onDisconnectPressed() {
                presenter.disconnectClient()
            }
        }

        client_unsubscribe_card.setText(R.string.unsubscribe)
        client_unsubscribe_card.setTextColor(ContextCompat.getColor(context!!, R.color.error))
        client_unsubscribe_card.setTextGravityAlignment(Gravity.CENTER)

        client_unsubscribe_card.setCardClickListener {
            presenter.unsubscribeButtonPressed()
        }

        // Assigned after the listeners so the presenter only receives a view whose callbacks are
        // already set up.
        presenter.view = this
    }

    /**
     * Adds a top margin to the product card when a client is selected who is not pending.
     */
    private fun updateProductCardMargin() {
        // Fresh params replace any set in XML, so the card's left, right and bottom margins become
        // 0 and only the top margin is set.
        val productLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )

        var topMargin = 0

        // A selected client who is not pending gets 8dp; with no client selected, or a pending
        // client, the margin stays 0.
        if (userDetails.isCoachClientSelected && !userDetails.isPendingForClub()) {
            topMargin = dimensionConverter.dpToPx(8f)
        }

        productLayoutParams.setMargins(0, topMargin, 0, 0)
        product_card.layoutParams = productLayoutParams
    }

    override fun showUnsubscribeCard() {
        Helpers.visible(client_unsubscribe_card)
    }

    override fun showUnsubscribeConfirmation() {
        val unsubscribeDialog = dialogFactory.createPromptDialogFromResIds(
            R.string.dialog_coach_client_unsubscribe_title,
            R.string.dialog_coach_client_unsubscribe_message
        )

        unsubscribeDialog.listener = object : OkCancelDialog.Listener {
            // OK starts the unsubscribe through the presenter and then dismisses; the dialog
            // argument may be null, so both callbacks use safe calls.
            override fun onOk(dialog: Dialog?) {
                presenter.unsubscribeClient()
                dialog?.dismiss()
            }

            override fun onCancel(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        unsubscribeDialog.show()
    }

    override fun showNetworkError() {
        dialogFactory.createMessageDialog(
            getString(R.string.error_action_requires_network)
        ).show()
    }

    override fun showServerTimeoutError() {
        dialogFactory.createMessageDialogWithTitleRes(
            R.string.error_server_timeout,
            R.string.signuplogin_error_network_message
        ).show()
    }

    override fun showFinancialLinkError() {
        dialogFactory.createMessageDialogWithTitleRes(
            R.string.error,
            R.string.coach_client_unsubscribe_client_financial_link_error
        ).show()
    }

    override fun showLoading() {
        loadingDialog = activity?.let { LoadingDialog(it, R.string.please_wait) }
        loadingDialog?.tintColor = accent.color
        // Because the dialog cannot be cancelled, it stays open until the presenter calls
        // dismissLoading.
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }

    override fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    override fun finish() {
        activity?.finish()
    }

    // Runs the same product-related steps as onResume, but leaves the client info and disconnect
    // cards untouched.
    override fun refreshProductCard() {
        product_card.refreshContent()
        activate_coach_client_card.refreshContent()
        updateProductCardMargin()
    }

    override fun showTabTip(tabExplanation: String) {
        val tabTipDismissListener = object : TipCard.Listener {
            // Closing the tip tells the presenter to turn the account tab tip off.
            override fun onClose() = presenter.disableAccountTabTip()
        }
        coach_tip_card.showTip(
            resources.getString(R.string.account_tab_tip_title),
            tabExplanation,
            tabTipDismissListener
        )
        coach_tip_card.setPointerPosition(5, 5)
    }

    override fun hideRefreshing() {
        // Stops the swipe spinner that the refresh listener set up in onViewCreated started.
        swipe_refresh.isRefreshing = false
    }
}
