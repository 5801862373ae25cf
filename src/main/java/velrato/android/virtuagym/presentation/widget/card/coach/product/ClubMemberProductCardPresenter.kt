/*
 * Drives a club member product card by showing edit controls by permission, the selected client's
 * validity date, and that client's credits. updatePermissionState does all of this and needs the
 * view assigned first. Client lookup runs in a coroutine, and the credit request starts only after
 * the client is found and stored. Credits persist between calls, so a refresh does not show the
 * loading state again.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.product

import velrato.android.common.extensions.Helpers
import velrato.android.coaching.domain.api.credit.requester.ClubMemberCreditApiRequester
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.coaching.domain.model.credit.ClubMemberCreditMapper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.memberpermission.MemberPermissionsOption
import velrato.android.common.presentation.base.Presenter
import kotlinx.coroutines.launch
import javax.inject.Inject

class ClubMemberProductCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var apiRequester: ClubMemberCreditApiRequester
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var memberPermissionsRepository: MemberPermissionsRepository
    @Inject
    lateinit var coachClientRepository: CoachClientRepository
    @Inject
    lateinit var mapper: ClubMemberCreditMapper

    lateinit var view: ClubMemberProductCardPresenter.View

    /**
     * Null until the first successful load. While it is null, a load shows the loading state and
     * hides the list; after that, the old list stays visible during a refresh.
     */
    private var credits: List<ClubMemberCredit>? = null

    /**
     * Assigned only when a selected client is found, and before the nested credit coroutine that
     * reads it is launched.
     */
    private lateinit var client: CoachClient

    fun updatePermissionState() {
        // Without this guard, reading the lateinit view would throw
        // UninitializedPropertyAccessException.
        if (!::view.isInitialized) return
        if (memberPermissionsRepository.hasPermission(MemberPermissionsOption.EDIT_MEMBER)) {
            view.showEditControls()
        } else {
            view.hideEditControls()
        }
        coroutineScope.launch {
            val coachClient = coachClientRepository.findSelectedAsync()
            if (coachClient != null) {
                client = coachClient
                // Inactive clients show their end date, or unlimited when there is none; active
                // clients show their start date.
                if (coachClient.isInactive) {
                    if (coachClient.validUntil != null) {
                        view.showValidUntil(coachClient.validUntil!!)
                    } else {
                        view.showUnlimited()
                    }
                } else {
                    // A missing validFrom counts as 0, so both null and a zero timestamp lead to
                    // showNoExpiry.
                    if ((coachClient.validFrom?.getMillis() ?: 0) > 0) {
                        view.showValidFrom(coachClient.validFrom!!)
                    } else {
                        view.showNoExpiry()
                    }
                }
                // Credits are only loaded once the selected client is known
                coroutineScope.launch {
                    try {
                        // Non-club members get no credit request, and their credit views are left
                        // unchanged.
                        if (!client.isClubMember()) {
                            return@launch
                        }
                        val clientLocalId: Long = client.memberId!!
                        if (credits == null) {
                            view.showLoading()
                            view.hideCredits()
                        }
                        val response = apiRequester.getClubMemberCredits(userDetails.clubId, clientLocalId)
                        if (response.isSuccessful) {
                            credits = Helpers.toEntities(response, mapper)
                            // Sorting ignores case, so "apple" comes before "Banana".
                            credits = credits?.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { credit -> credit.name })
                            credits?.let { view.showCredits(it) }
                        } else {
                            view.showError()
                        }
                    } catch (e: Throwable) {
                        // Any exception from the request or the mapping ends in the same error
                        // state as an unsuccessful response.
                        view.showError()
                    }
                }
            }
        }
    }

    /**
     * Callbacks the presenter drives; an implementation must be assigned to view before
     * updatePermissionState is called.
     */
    interface View {

        fun showLoading()

        fun hideCredits()

        fun showError()

        fun showCredits(credits: List<ClubMemberCredit>)

        fun showCreditDetail(item: ClubMemberCredit)

        fun navigateToClientCredits(clientLocalMemberId: Long)

        fun showEditControls()

        fun hideEditControls()

        fun showValidFrom(from: Timestamp)

        fun showValidUntil(till: Timestamp)

        fun showUnlimited()

        fun showNoExpiry()
    }
}
