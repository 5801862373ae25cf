/*
 * Membership screen. It shows the coach's current tier and the client limits of silver, gold and
 * diamond, fills in store prices through the View setters, and lets the coach pick a tier and buy
 * it. Tier clicks go to CoachMembershipPresenter, which holds currentMembership and
 * selectedMembershipOption. The action button maps the selected option to a SKU and starts the
 * purchase through launchSubscriptionPurchaseFlow. Prices load in a lifecycle-bound coroutine with
 * a CoachMembershipPurchaseListener built on the presenter. The rest of the class implements the
 * presenter's View: titles, tier selection, price and client labels, action button state, dialogs
 * and the confirmation fragment.
 */
package velrato.android.virtuagym.presentation.screen.coach.membership.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import kotlinx.coroutines.launch
import velrato.android.common.domain.model.club.CoachMembership
import velrato.android.common.domain.model.payment.IABSubscription
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.membership.presenter.CoachMembershipPresenter
import velrato.android.virtuagym.presentation.screen.coach.membership.presenter.CoachMembershipPurchaseListener
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_coach_membership.*
import javax.inject.Inject

/**
 * The coach membership tiers with their prices; the chosen tier is bought as a subscription.
 */
class CoachMembershipActivity : BaseActivity(), CoachMembershipPresenter.View {

    @Inject lateinit var presenter: CoachMembershipPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come first, because presenter is read just below.
        Injector.getActivityComponent(this).injectCoachMembershipActivity(this)
        setContentView(R.layout.activity_coach_membership)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)

        // The view is set before showCurrentMembership and the click listeners, because both call
        // back into it.
        presenter.view = this
        // The type is read from the stored preferences. A missing or unknown value gives FREE.
        showCurrentMembership(presenter.coachMembershipInteractor.getCurrentMembershipType())
        tier_silver.setOnClickListener { presenter.onMembershipTypeSelected(CoachMembership.Type.SILVER) }
        tier_gold.setOnClickListener { presenter.onMembershipTypeSelected(CoachMembership.Type.GOLD) }
        tier_diamond.setOnClickListener { presenter.onMembershipTypeSelected(CoachMembership.Type.DIAMOND) }
        action_button.setOnClickListener {
            // Any selection other than DIAMOND or GOLD, FREE included, buys the silver SKU.
            presenter.launchPurchaseFlow(when (presenter.selectedMembershipOption) {
                CoachMembership.Type.DIAMOND -> IABSubscription.MONTHLY_COACHING_DIAMOND_MEMBERSHIP_SKU
                CoachMembership.Type.GOLD -> IABSubscription.MONTHLY_COACHING_GOLD_MEMBERSHIP_SKU
                else -> IABSubscription.MONTHLY_COACHING_SILVER_MEMBERSHIP_SKU
            })
        }
        cancel_membership_button.setOnClickListener { showCancelMembershipDialog() }
        // lifecycleScope cancels the price load if the activity is destroyed before it ends.
        lifecycleScope.launch { presenter.loadPrices(CoachMembershipPurchaseListener(presenter)) }
    }

    /**
     * The coach's membership is the one selected at first, so buying it again is not offered.
     */
    private fun showCurrentMembership(type: CoachMembership.Type) {
        // The client limit comes from the type's maxClients, not from the stored preference count.
        presenter.currentMembership = CoachMembership(type, type.maxClients, false)
        presenter.selectedMembershipOption = type
        // For FREE only the title is set and no tier card is selected.
        when (type) {
            CoachMembership.Type.SILVER -> { setSilverMembershipScreenTitle(); selectSilverTier(false, true) }
            CoachMembership.Type.GOLD -> { setGoldMembershipScreenTitle(); selectGoldTier(false, true) }
            CoachMembership.Type.DIAMOND -> { setDiamondMembershipScreenTitle(); selectDiamondTier(false, true) }
            else -> setFreeMembershipScreenTitle()
        }
        // All three client limits are filled whatever the current tier is.
        setAmountOfClientsSilverMembership(CoachMembership.Type.SILVER.maxClients)
        setAmountOfClientsGoldMembership(CoachMembership.Type.GOLD.maxClients)
        setAmountOfClientsDiamondMembership(CoachMembership.Type.DIAMOND.maxClients)
        if (type == CoachMembership.Type.FREE) {
            setActionButtonTextFreeMembership()
            hideCancelMembershipButton()
        } else {
            setActionButtonTextPaidMembership()
            showCancelMembershipButton()
        }
        // The action button always starts disabled, because the current tier is preselected. It
        // stays disabled until enableActionButton is called.
        disableActionButton()
    }

    override fun setFreeMembershipScreenTitle() = setTitle(R.string.coach_membership_free)
    override fun setSilverMembershipScreenTitle() = setTitle(R.string.coach_membership_silver)
    override fun setGoldMembershipScreenTitle() = setTitle(R.string.coach_membership_gold)
    override fun setDiamondMembershipScreenTitle() = setTitle(R.string.coach_membership_diamond)

    /**
     * animate and isCoachCurrentMembership are not read here. Each of these calls only marks its
     * card as selected.
     */
    override fun selectSilverTier(animate: Boolean, isCoachCurrentMembership: Boolean) = selectTier(tier_silver)
    override fun selectGoldTier(animate: Boolean, isCoachCurrentMembership: Boolean) = selectTier(tier_gold)
    override fun selectDiamondTier(animate: Boolean, isCoachCurrentMembership: Boolean) = selectTier(tier_diamond)

    private fun selectTier(tier: android.view.View) {
        // Exactly one card ends up selected, because isSelected is true only for the view that was
        // passed in.
        listOf(tier_silver, tier_gold, tier_diamond).forEach { it.isSelected = it == tier }
    }

    override fun setActionButtonTextFreeMembership() = action_button.setText(R.string.coach_membership_start)
    override fun setActionButtonTextPaidMembership() = action_button.setText(R.string.coach_membership_upgrade)

    override fun setAmountOfClientsSilverMembership(amount: Int) { silver_clients.text = amount.toString() }
    override fun setPriceSilverMembership(price: String) { silver_price.text = price }
    override fun setAmountOfClientsGoldMembership(amount: Int) { gold_clients.text = amount.toString() }
    override fun setPriceGoldMembership(price: String) { gold_price.text = price }
    override fun setAmountOfClientsDiamondMembership(amount: Int) { diamond_clients.text = amount.toString() }
    override fun setPriceDiamondMembership(price: String) { diamond_price.text = price }

    override fun disableActionButton() { action_button.isEnabled = false }
    override fun enableActionButton() { action_button.isEnabled = true }

    override fun hideCancelMembershipButton() = cancel_membership_button.gone()
    override fun showCancelMembershipButton() = cancel_membership_button.visible()

    override fun hideLoader() = loader.gone()
    override fun showTiers() = tiers.visible()

    /**
     * commitAllowingStateLoss lets the confirmation be added even after the activity has saved its
     * state. In that case the transaction is lost if the state is later restored.
     */
    override fun showConfirmationMessage() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.confirmation_holder, CoachMembershipConfirmationFragment())
                .commitAllowingStateLoss()
    }

    override fun showCancelMembershipDialog() {
        AlertDialog.Builder(this).setMessage(R.string.coach_membership_cancel_explanation).setPositiveButton(R.string.dialog_button_ok, null).show()
    }

    override fun launchSubscriptionPurchaseFlow(client: BillingClient, params: BillingFlowParams) {
        client.launchBillingFlow(this, params)
    }

    override fun showMessageMembershipBoughtOniOS() {
        AlertDialog.Builder(this).setMessage(R.string.coach_membership_bought_on_ios).setPositiveButton(R.string.dialog_button_ok, null).show()
    }

    override fun showErrorLoadingPricesMessage() {
        // The loader is hidden before the dialog, so a failed price load leaves no spinner behind
        // it.
        loader.gone()
        AlertDialog.Builder(this).setMessage(R.string.coach_membership_prices_error).setPositiveButton(R.string.dialog_button_ok, null).show()
    }

    companion object {
        /**
         * The cast selects Intent's Context-and-class constructor.
         */
        fun constructIntent(activity: Activity): Intent = Intent(activity as Context, CoachMembershipActivity::class.java)
    }
}
