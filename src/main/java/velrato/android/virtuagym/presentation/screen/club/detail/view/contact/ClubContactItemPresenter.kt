/*
 * Decides which navigation rows a club card shows and handles taps on them. The view and item must
 * be assigned before any other call, because every method reads them as lateinit properties.
 * getCards builds the rows from the item's data, the login state and a preference flag.
 * onItemSelected dispatches by row type, either to the navigator or back to the view for the
 * contact dialog. openContactOption passes the chosen channel to externalActionHandler.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.contact

import android.text.TextUtils
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class ClubContactItemPresenter @Inject constructor() {

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var externalActionHandler: ExternalActionHandler
    @Inject lateinit var clubFeatures: ClubFeatures

    lateinit var view: View
    lateinit var item: ClubContactItem

    /**
     * Any row type that matches none of the three constants is ignored.
     */
    fun onItemSelected(item: NavigationCardItem) {
        when (item.type) {
            NAVIGATION_CARD_TYPE_SCHEDULE -> openSchedule(this.item.clubId)
            NAVIGATION_CARD_TYPE_CONTACT -> openContactOptions()
            NAVIGATION_CARD_TYPE_ACCOUNT -> openAccountInformation()
        }
    }

    fun openContactOption(option: ClubContactOption) {
        when (option) {
            // When this is called from the dialog, the option came from item.contactOptions, so
            // the field it reads is non-empty.
            ClubContactOption.CALL -> externalActionHandler.callPhoneNumber(item.phone)
            ClubContactOption.EMAIL -> externalActionHandler.sendEmail(item.email, null, null)
            ClubContactOption.WEBSITE -> externalActionHandler.openUrl(item.website)
            ClubContactOption.FACEBOOK -> externalActionHandler.openUrl(item.facebookPageUrl)
        }
    }

    /**
     * The rows come out in this order: contact, schedule, account. For example, with only an
     * email, hasSchedule true and the user logged out, the result is [contact].
     */
    fun getCards(): List<NavigationCardItem> {
        val cards = mutableListOf<NavigationCardItem>()

        // This check matches the one behind item.contactOptions, so a contact row appears exactly
        // when the dialog would have at least one option.
        if (!TextUtils.isEmpty(item.email)
            || !TextUtils.isEmpty(item.website)
            || !TextUtils.isEmpty(item.phone)
            || !TextUtils.isEmpty(item.facebookPageUrl)
        ) {
            cards.add(NavigationCardItem(R.drawable.ic_chat, R.string.contact, null, null, null, NAVIGATION_CARD_TYPE_CONTACT))
        }

        if (item.hasSchedule && userDetails.isLoggedIn) {
            cards.add(NavigationCardItem(R.drawable.ic_clock, R.string.schedule, null, null, null, NAVIGATION_CARD_TYPE_SCHEDULE))
        }

        // The account card is behind a feature flag
        if (VelratoAppBase.prefs.getBoolean("feature.enable_club_account_info", false)
            && !userDetails.hasCoachingFeatures
            && userDetails.isLoggedIn
        ) {
            // The account row needs the preference to be true (it defaults to false when unset),
            // the user to have no coaching features, and the user to be logged in.
            cards.add(NavigationCardItem(R.drawable.ic_person, R.string.clubinfo_account, null, null, null, NAVIGATION_CARD_TYPE_ACCOUNT))
        }
        return cards
    }

    /**
     * Coaching users get the webview schedule with no club id. Other users get the schedule for
     * this club. Both start from the current time.
     */
    private fun openSchedule(clubId: Long) {
        if (userDetails.hasCoachingFeatures) {
            navigator.openScheduleWebview(null, Timestamp.now())
        } else {
            navigator.openSchedule(clubId, null, Timestamp.now())
        }
    }

    private fun openContactOptions() {
        view.showContactOptions(item.contactOptions)
    }

    private fun openAccountInformation() {
        navigator.openAccountInformation(null)
    }

    /**
     * ClubContactCard implements this interface. The presenter uses it to push rows and to request
     * the contact options dialog.
     */
    interface View {
        fun showCards(cards: List<NavigationCardItem>)
        fun showContactOptions(contactOptions: List<ClubContactOption>)
    }

    /**
     * These strings connect the rows built in getCards to the dispatch in onItemSelected, so both
     * places must use the same value.
     */
    companion object {
        private const val NAVIGATION_CARD_TYPE_CONTACT = "contact_type"
        private const val NAVIGATION_CARD_TYPE_SCHEDULE = "schedule_type"
        private const val NAVIGATION_CARD_TYPE_ACCOUNT = "club_account_type"
    }
}
