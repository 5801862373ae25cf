package velrato.android.virtuagym.presentation.screen.coach.credit.presenter

import velrato.android.coaching.domain.api.credit.requester.ClubMemberCreditApiRequester
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.coaching.domain.model.credit.ClubMemberCreditHistoryItem
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.screen.coach.credit.model.ClubMemberCreditEditInteractor
import java.text.DateFormat
import java.util.Calendar
import javax.inject.Inject

/**
 * The view and credit must be set before any method runs. Both are lateinit, so reading either one
 * earlier throws UninitializedPropertyAccessException.
 */
class ClubMemberCreditDetailPresenter @Inject constructor() : ScreenPresenter() {

    lateinit var view: View

    lateinit var credit: ClubMemberCredit

    @Inject
    lateinit var memberPermissionsRepository: MemberPermissionsRepository

    @Inject
    lateinit var editInteractor: ClubMemberCreditEditInteractor

    @Inject
    lateinit var clubCreditRequester: ClubMemberCreditApiRequester

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    // Date credits were added. Only sent along when credits are added
    var selectedDate: Calendar? = null

    // Amount of credits to add/remove
    var amountChange = 0

    fun showDate() {
        val timestamp = Timestamp.Factory.now()
        // This defaults to midnight today when no date has been picked yet.
        var selectedDate = timestamp.startOfDay().toCalendar()
        // If a date has been selected, show that one
        this.selectedDate?.let { selectedDate = it }
        view.showCalendar(selectedDate)
    }

    fun updatePreview() {
        view.showLoading()

        // Simply display new amount of credits
        val creditAfterAdjustment = credit.amount + amountChange
        view.showCreditAmount(creditAfterAdjustment)

        if (amountChange > 0) {

            // Plus and amount
            view.showMainContent()
            view.showAmountUp(amountChange)

            // Show 'going up' info
            view.showPositiveHint()

            // Hide plus/minus buttons
            view.hideAmountControls()

            // Hide saving badge
            view.hideSaveButton()

            // Show added main button
            view.showAddedState()

        } else if (amountChange < 0) {

            // Minus and amount
            view.showMainContent()
            // The magnitude is passed, so a change of -3 is shown as 3.
            view.showAmountDown(Math.abs(amountChange))

            // Show 'removing credits' hint
            view.hidePositiveHint()
            view.showNegativeHint()

            // Hide saving badge
            view.hideSaveButton()

            // Show disabled main button
            view.showSaveDisabled()

        } else {
            view.showNoChangeState()

            view.showAmountIncrease()
            view.hidePositiveHint()

            // Hide plus/minus buttons
            view.hideAmountControls()

            // Hide the progress (if any)
            view.hideProgress()

            // Show disabled main button
            view.showSaveDisabled()
        }
    }

    suspend fun loadCreditHistory() {
        try {
            // Fetch the last year of history
            val oneYearAgo = Timestamp.Factory.daysFromNow(-365)

            // History is limited to the 365 days before now. Older entries are not requested.
            val historyItems = clubCreditRequester.getHistory(credit.id, credit.memberId, credit.clubId, oneYearAgo)

            // An empty result gets its own empty state rather than an empty list.
            if (historyItems.isEmpty()) {
                view.showEmptyHistory()
            } else {
                view.showHistory(historyItems)
            }

        } catch (throwable: Throwable) {
            // When the throwable has no message, an empty string is shown instead of null.
            view.showError(throwable.message ?: "")
        }
    }

    suspend fun saveCreditModifications() {
        try {
            // Show saving state
            view.showSavingProgress()

            // Convert selected date to a Timestamp (if any)
            val timestamp = selectedDate?.let { Timestamp.Factory.fromMillis(it.timeInMillis) }

            // A date is only sent when credits are added
            val amount = amountChange
            val note = view.getNote()
            val requester = editInteractor.requester
            // A picked date is sent only when credits are added. For a zero or negative change,
            // null is passed even if selectedDate is set.
            val response = if (amount > 0) {
                requester.editCredits(credit, amount, note, timestamp)
            } else {
                requester.editCredits(credit, amount, note, null)
            }

            // Progress is hidden before checking the result, so the spinner never stays up after a
            // failed response.
            view.hideSavingProgress()

            // Only a successful response closes the screen. Otherwise the user stays with their
            // input and sees an error.
            if (response.isSuccessful) {
                view.finish()
            } else {
                view.showSaveError()
            }

        } catch (exception: Throwable) {
            // Any thrown error also hides progress, so the saving state is always cleared.
            view.hideSavingProgress()
            view.showSaveError()
        }
    }

    interface View {

        fun hideDatePicker()

        fun showDateText(dateString: String?)

        fun hideKeyboard()

        fun showHistory(items: List<ClubMemberCreditHistoryItem>)

        fun showAmountIncrease()
        fun showAmountUp(amountUp: Int)

        fun showAmountDown(amountDown: Int)
        fun showNoChangeState()

        // Shows information about the increase of credits
        fun showPositiveHint()

        // Shows information about the decrease of credits
        fun hidePositiveHint()

        // Shows information when decreasing credits
        fun showNegativeHint()

        fun showChangeInfo()

        fun showAddedState()
        fun showSaveDisabled()
        fun hideSaveButton()

        // Displays the new amount of credits
        fun showCreditAmount(creditAmount: Int)

        // Hide add / remove buttons
        fun hideAmountControls()
        fun showEditModeOptions()

        fun showUnsavedWarning()
        fun resetView()
        fun showCalendar(calendar: Calendar)

        // Shows the current loading
        fun showLoading()
        fun hideProgress()

        // Shows saving progress
        fun showSavingProgress()
        fun hideSavingProgress()

        fun showError(error: String)
        fun showEmptyHistory()
        fun showSaveError()

        fun getCredit(): ClubMemberCredit
        fun getDateFormat(): DateFormat?
        fun getNote(): String

        fun finish()
        fun showMainContent()
        fun setTitle(title: String)
    }
}
