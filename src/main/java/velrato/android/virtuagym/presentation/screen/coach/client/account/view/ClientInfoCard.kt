/*
 * A card that injects itself in initContent and builds its content when the promotion is shown. It
 * sets the title and layout, colours the edit links with the accent colour and wires them to the
 * presenter. It then registers as the presenter's view and loads the client. refreshContent also
 * loads, so it depends on onPromotionShown having set the presenter's view first. showClient fills
 * in the name, email and phone.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.account.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.account.presenter.ClientInfoCardPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The selected client's contact details, with links to edit the basic info, address and bank
 * details.
 */
class ClientInfoCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), ClientInfoCardPresenter.View {

    @Inject lateinit var presenter: ClientInfoCardPresenter
    @Inject lateinit var memberPermissionsRepository: MemberPermissionsRepository

    override fun initContent() {
        Injector.getViewComponent(this).injectClientInfoCard(this)
    }

    override fun refreshContent() {
        presenter.loadClient()
    }

    override fun isContentVisible(): Boolean = true

    override fun onPromotionShown() {
        setTitle(resources.getString(R.string.client_info))
        setContentView(View.inflate(context, R.layout.widget_client_info_card, null))
        // The three edit links share the card's accent colour.
        listOf(R.id.edit_basic_info, R.id.edit_address, R.id.edit_bank).forEach {
            findViewById<TextView>(it).setTextColor(accentColor.color)
        }
        findViewById<TextView>(R.id.edit_basic_info).setOnClickListener { presenter.onEditBasicInfoClicked() }
        findViewById<TextView>(R.id.edit_address).setOnClickListener { presenter.onEditAddressClicked() }
        findViewById<TextView>(R.id.edit_bank).setOnClickListener { presenter.onEditBankClicked() }
        // Set before loadClient, because the loaded client is delivered to view.
        presenter.view = this
        presenter.loadClient()
    }

    /**
     * The card takes the full width of its parent.
     */
    fun updateCardDimensions() {
        // Nothing changes without layout params. Assigning them again makes the view take the new
        // width.
        layoutParams?.let {
            it.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams = it
        }
    }

    override fun showClient(client: CoachClient) {
        // The first and last name are joined with one space.
        findViewById<TextView>(R.id.client_name).text = "${client.firstName} ${client.lastName}"
        findViewById<TextView>(R.id.client_email).text = client.email
        findViewById<TextView>(R.id.client_phone).text = client.phoneNumber
    }
}
