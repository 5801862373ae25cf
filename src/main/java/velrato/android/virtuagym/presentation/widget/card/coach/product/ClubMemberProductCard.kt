/*
 * Shows the selected client's membership period and credit list. Each refresh hands control to the
 * presenter's updatePermissionState, and the View methods below are the callbacks it can use.
 * Every credit becomes one tappable text row that opens the credit detail screen. Edit controls,
 * when enabled, open the client's pro account screen with the local member id from the presenter's
 * repository. The period line shows a start date, an end date, unlimited, no expiry or a network
 * error.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.product

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.pro.view.ClubMemberProDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.credit.view.ClubMemberCreditDetailActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The selected client's membership period and credits.
 */
class ClubMemberProductCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), ClubMemberProductCardPresenter.View {

    @Inject
    lateinit var presenter: ClubMemberProductCardPresenter

    @Inject
    lateinit var userDetails: UserDetails

    override fun initContent() {
        Injector.getViewComponent(this).injectClubMemberProductCard(this)
        presenter.view = this
        setContentView(View.inflate(context, R.layout.widget_club_member_product_card, null))
        setTitle(resources.getString(R.string.credits))
    }

    /**
     * Reads the flag on each call instead of caching it, so the card's visibility follows the
     * current selection.
     */
    override fun isContentVisible(): Boolean = userDetails.isCoachClientSelected

    override fun onPromotionShown() = refreshContent()

    override fun refreshContent() = presenter.updatePermissionState()

    /**
     * Only shows the loader; showError and showCredits are the calls here that hide it again.
     */
    override fun showLoading() = findViewById<View>(R.id.product_loader).visible()

    override fun hideCredits() = findViewById<View>(R.id.product_credits).gone()

    /**
     * The error text takes the place of the period line, so no period stays visible after a failed
     * load.
     */
    override fun showError() {
        findViewById<View>(R.id.product_loader).gone()
        findViewById<TextView>(R.id.product_period).setText(R.string.error_no_network_connection)
    }

    /**
     * Old rows are removed first, so repeated calls don't stack duplicates. An empty list leaves
     * the container empty but visible.
     */
    override fun showCredits(credits: List<ClubMemberCredit>) {
        findViewById<View>(R.id.product_loader).gone()
        val list = findViewById<LinearLayout>(R.id.product_credits)
        list.removeAllViews()
        for (credit in credits) {
            list.addView(TextView(context).apply {
                text = credit.name
                // The padding is in raw pixels, 8 at the top and 8 at the bottom.
                setPadding(0, 8, 0, 8)
                // Each row's listener captures its own credit, so a tap opens that row's detail.
                setOnClickListener { showCreditDetail(credit) }
            })
        }
        list.visible()
    }

    /**
     * The credit travels as an intent extra, so ClubMemberCredit has to fit one of putExtra's
     * Parcelable or Serializable overloads.
     */
    override fun showCreditDetail(item: ClubMemberCredit) =
            context.startActivity(Intent(context, ClubMemberCreditDetailActivity::class.java).putExtra("extra_club_member_credit", item))

    /**
     * Does nothing here; each credit row opens its own detail through showCreditDetail instead.
     */
    override fun navigateToClientCredits(clientLocalMemberId: Long) = Unit

    /**
     * A coach who may edit members opens the client's pro account from here.
     */
    override fun showEditControls() = findViewById<TextView>(R.id.product_edit_pro).run {
        // The member id is read when the control is tapped, not when the controls are shown.
        setOnClickListener {
            context.startActivity(Intent(context, ClubMemberProDetailActivity::class.java)
                    .putExtra("extra_local_member_id", presenter.coachClientRepository.localMemberId))
        }
        visible()
    }

    override fun hideEditControls() = findViewById<View>(R.id.product_edit_pro).gone()

    override fun showValidFrom(from: Timestamp) {
        // Formats in DateFormat's default style with the device's default locale and time zone, so
        // the same timestamp can read differently on different devices.
        findViewById<TextView>(R.id.product_period).text = resources.getString(R.string.valid_from, java.text.DateFormat.getDateInstance().format(java.util.Date(from.getMillis())))
    }

    override fun showValidUntil(till: Timestamp) {
        // Uses the same formatting as showValidFrom, with the valid_until string.
        findViewById<TextView>(R.id.product_period).text = resources.getString(R.string.valid_until, java.text.DateFormat.getDateInstance().format(java.util.Date(till.getMillis())))
    }

    /**
     * Both this and showNoExpiry overwrite the period line with fixed text.
     */
    override fun showUnlimited() = findViewById<TextView>(R.id.product_period).setText(R.string.unlimited)

    override fun showNoExpiry() = findViewById<TextView>(R.id.product_period).setText(R.string.no_expiry)
}
