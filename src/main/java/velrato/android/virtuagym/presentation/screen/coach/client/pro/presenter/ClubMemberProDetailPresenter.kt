/*
 * Edits and saves a client's pro period. loadProData stores the view and resets it to the non-pro
 * default: today as start and no end. Once the repository delivers the selected client, it
 * switches to the pro state if that client is pro. The date click and change methods keep
 * startDate and endDate in step with the pickers, each bounding the other. saveUpdatedProStatus
 * sends the flag and the period to the server and closes on success. loadProData must run first,
 * because the other methods use view.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.pro.presenter

import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import org.json.JSONObject
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.ScreenPresenter
import rx.subscriptions.CompositeSubscription
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

/**
 * Gives a client pro access, from a start date and optionally until an end date.
 */
class ClubMemberProDetailPresenter @Inject constructor() : ScreenPresenter() {

    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var apiRequester: ApiRequester
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    lateinit var view: View

    val subscriptions = CompositeSubscription()

    /**
     * Set to true only when the loaded client is pro; nothing in this class sets it back to false.
     */
    var isPro = false
    /**
     * Defaults to the moment the presenter is created; the start picker allows nothing before the
     * start of today.
     */
    var startDate: Calendar = Calendar.getInstance()
    /**
     * Null means the pro period has no end, and it is sent as JSON null.
     */
    var endDate: Calendar? = null

    /** The selected client, whose member id the server knows. */
    private var client: CoachClient? = null

    interface View {
        fun getLocalMemberId(): Long
        fun loadImage(imageId: String)
        fun showStartDateDialog(selectedDate: Calendar, minDate: Timestamp, maxDate: Timestamp?)
        fun showEndDateDialog(selectedDate: Calendar, minDate: Timestamp)
        fun checkProSwitch()
        fun uncheckProSwitch()
        fun showProBadge()
        fun hideProBadgeImmediately()
        fun animateProBadgeIn()
        fun animateProBadgeOut()
        fun showDateFields()
        fun showDateFieldsImmediately()
        fun hideDateFields()
        fun hideDateFieldsImmediately()
        fun showClearButton()
        fun hideClearButton()
        fun setStartDate(date: Date?)
        fun setEndDate(date: Date?)
        fun showLoadingDialog()
        fun hideLoadingDialog()
        fun showSaveError()
        fun close()
    }

    fun loadProData(view: View) {
        this.view = view
        // Once the client arrives, the pro state set in this callback overrides the default state
        // set below.
        subscriptions.add(coachClientRepository.findSelected().subscribeOnIoObserveOnMain().subscribeLoggingErrors { client ->
            this.client = client
            client?.filename?.let { view.loadImage(it) }
            if (client?.isPro == true) {
                isPro = true
                view.checkProSwitch()
                view.showProBadge()
                view.showDateFieldsImmediately()
            }
        })
        // The default state: switch off, badge and date fields hidden without animation, start
        // date shown, end date empty and no clear button.
        view.uncheckProSwitch()
        view.hideProBadgeImmediately()
        view.hideDateFieldsImmediately()
        view.setStartDate(startDate.time)
        view.setEndDate(null)
        view.hideClearButton()
    }

    fun onStartDateClicked() {
        // The start can be no earlier than the start of today and no later than the chosen end.
        // With no end, the dialog has no maximum.
        view.showStartDateDialog(startDate, Timestamp.now().startOfDay(), endDate?.let { Timestamp.fromMillis(it.timeInMillis) })
    }

    fun onEndDateClicked() {
        // Opens on the end date if one is set, otherwise on the start date, and allows no day
        // before the start.
        view.showEndDateDialog(endDate ?: startDate, Timestamp.fromMillis(startDate.timeInMillis))
    }

    fun onStartDateChanged(date: Calendar) {
        startDate = date
        view.setStartDate(date.time)
    }

    /**
     * Passing null clears the end date, which also hides the clear button.
     */
    fun onEndDateChanged(date: Calendar?) {
        endDate = date
        view.setEndDate(date?.time)
        if (date == null) view.hideClearButton() else view.showClearButton()
    }

    fun saveUpdatedProStatus() {
        view.showLoadingDialog()
        subscriptions.add(apiRequester.sendRequest(ProStatusApiRequestPut(client?.memberId ?: 0L, isPro, startDate, endDate))
                .subscribeOnIoObserveOnMain()
                .subscribe({
                    view.hideLoadingDialog()
                    view.close()
                }, {
                    view.hideLoadingDialog()
                    view.showSaveError()
                }))
    }

    /**
     * PUT member/{id}/pro with the pro flag and the period in seconds.
     */
    private class ProStatusApiRequestPut(
            private val memberId: Long,
            private val isPro: Boolean,
            private val start: Calendar,
            private val end: Calendar?
    ) : ApiRequestPut() {
        override fun getPath(): String = "member/$memberId/pro"

        /**
         * With memberId 42 the path is member/42/pro. A start of 1,700,000,000,999 ms is sent as
         * 1700000000, since integer division drops the remainder. A null end is written as JSON
         * null, so the key is still present.
         */
        override fun buildJsonBody(): JSONObject = JSONObject()
                .put("pro", isPro)
                .put("start", start.timeInMillis / 1000)
                .put("end", end?.let { it.timeInMillis / 1000 } ?: JSONObject.NULL)
    }
}
