/*
 * Shows one schedule event (class) with its date, attendees, credits, instructors, status, link
 * and booking controls, and reports the outcome to the caller through the activity result. The
 * presenter drives the screen by calling the View methods here, and the button handlers call back
 * into the presenter and its collaborators, so control goes back and forth through the shared
 * presenter. onCreate must inject before anything touches the presenter, then set the presenter's
 * view and hand it any event passed in the intent; onResume reloads the details each time and
 * onPause clears the presenter's subscriptions. Every exit path ends in showOfflineMessage, which
 * calls the real finish with a slide animation.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.Menu
import android.view.MenuItem
import android.view.ViewStub

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.setOnClickDebouncedAction
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.addNavigationBarPaddingNoClip

import velrato.android.common.data.Language
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.base.OkDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.dialog.prompt.PromptDialog
import velrato.android.common.presentation.widget.statuslabel.StatusLabelWidget
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.activity.browser.Flow
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventState
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.ScheduleEventDetailPresenter
import velrato.android.virtuagym.presentation.widget.headerimageview.DimensionRatio
import velrato.android.virtuagym.presentation.widget.headerimageview.HeaderImageViewActivity

import velrato.android.virtuagym.pro.nextlevelme.R

import kotlinx.android.synthetic.main.activity_schedule_event_detail_button_layout.*
import kotlinx.android.synthetic.main.activity_schedule_event_detail_header_layout.*
import kotlinx.android.synthetic.main.activity_schedule_event_detail_scroll_layout.*

import java.util.Locale

import javax.inject.Inject

class ScheduleEventDetailActivity : HeaderImageViewActivity(), ScheduleEventDetailPresenter.View {

    companion object {
        /**
         * Puts only the event id and club id in the intent, so `event` and `scheduleName` are null
         * for screens opened this way and `eventGuid` falls back to the id extra.
         */
        fun createIntent(context: Context, eventId: String, clubId: Long) =
            Intent(context, ScheduleEventDetailActivity::class.java).apply {
                putExtra("extra_event_id", eventId)
                putExtra("extra_club_id", clubId)
            }
    }

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var dateFormatter: DateFormatter

    var loadingDialog: LoadingDialog? = null

    /**
     * Injected in onCreate; its `view` is pointed back at this activity there, and most handlers
     * below reach other collaborators through it.
     */
    @Inject
    lateinit var presenter: ScheduleEventDetailPresenter
    @Inject lateinit var dialogFactory: DialogFactory

    /**
     * Read by onPrepareOptionsMenu to show or hide the play item; showDefinitionInfo is the only
     * place that sets it.
     */
    var playMenuVisible: Boolean = false

    override val dimensionRatio = DimensionRatio.FOUR_BY_THREE
    override val event: ScheduleEvent?
        get() = intent.getSerializableExtra("extra_event") as? ScheduleEvent
    override val scheduleName: String?
        get() = intent.getStringExtra("extra_schedule_name")
    /**
     * Falls back to 0 when the intent has no club id extra.
     */
    override val clubId: Long
        get() = intent.getLongExtra("extra_club_id", 0)
    /**
     * Prefers the id of a serialized event extra, then the plain id extra; with neither present
     * the `!!` throws.
     */
    override val eventGuid: String
        get() = (intent.getSerializableExtra("extra_event") as? ScheduleEvent)?.eventId ?: intent.getStringExtra(
            "extra_event_id"
        )!!

    override fun showCalorieSection() {
        header_holder.visible()
    }

    override fun showDateTime(start: Timestamp, duration: Duration) {
        // Within a day of now the relative phrase from DateUtils is used; otherwise the localized
        // weekday-and-date format is capitalized for the default locale. The result reads "<day>,
        // <locale time> • <minutes text>".
        val dayDate = if (start.isToday() || start.isTomorrow() || start.isYesterday()) {
            DateUtils.getRelativeTimeSpanString(start.millis, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString()
        } else {
            dateFormatter.formatTimestampLocalized(
                DateFormatter.DateFormat._THURSDAY_1_JANUARY,
                start
            ).capitalize(Locale.getDefault())
        }

        val durationString = resources.getString(R.string.duration_minute_short, duration.totalMinutes())

        event_time.text =
            "$dayDate, ${DateFormat.getTimeFormat(this).format(start.toDate())} • $durationString"
    }

    override fun showAttendees(attendees: Int, maxAttendees: Int) {
        event_participants_icon.visible()
        event_participants.visible()

        val textColor: Int
        val labelText: String
        // The full label and error color appear only when the counts are exactly equal; for 8 and
        // 12 the label is "8/12 participants" (lowercased) in the primary text color.
        if (attendees == maxAttendees) {
            labelText = resources.getString(R.string.full)
            textColor = R.color.error
        } else {
            labelText = "$attendees/$maxAttendees " +
                resources.getString(R.string.participants).lowercase(Language.defaultLocale)
            textColor = R.color.fg_text_primary
        }

        event_participants.text = labelText

        // The same resolved color tints both the label text and the icon so they always match.
        ContextCompat.getColor(this, textColor).apply {
            event_participants.setTextColor(this)
            event_participants_icon.setColorFilter(this)
        }
    }

    override fun showCancelButton() {
        action_button.visible()
    }

    override fun showEventState(scheduleEvent: ScheduleEvent) {
        // The state is computed with the user's coaching flag; the same call is repeated below for
        // the text, so color and text come from one state as long as the event doesn't change in
        // between.
        val color = when (scheduleEvent.getState(presenter.userDetails.hasCoachingFeatures)) {
            ScheduleEventState.BOOKED,
            ScheduleEventState.BOOKED_LIMITED_CANCEL_TIME,
            ScheduleEventState.NOT_CANCELABLE,
            ScheduleEventState.COMPLETED -> StatusLabelWidget.StatusColor.POSITIVE

            ScheduleEventState.FULL,
            ScheduleEventState.ON_WAITING_LIST_FULL,
            ScheduleEventState.ON_WAITING_LIST_BOOKABLE -> StatusLabelWidget.StatusColor.WARNING

            ScheduleEventState.TOO_LATE_TO_BOOK,
            ScheduleEventState.NOT_ENOUGH_CREDITS,
            ScheduleEventState.ON_WAITING_LIST_NOT_ENOUGH_CREDITS -> StatusLabelWidget.StatusColor.NEGATIVE

            else -> StatusLabelWidget.StatusColor.NEUTRAL
        }

        status_label.setStatusColor(color)

        val backendMessage: String? = scheduleEvent.statusMessage

        val statusText = when (scheduleEvent.getState(presenter.userDetails.hasCoachingFeatures)) {
            ScheduleEventState.BOOKED -> resources.getString(R.string.schedule_joined_this)
            // The status message is appended after a space only when it is non-null, e.g. "<joined
            // text> <message>"; a null message adds nothing.
            ScheduleEventState.BOOKED_LIMITED_CANCEL_TIME -> resources.getString(R.string.schedule_joined_this) + (backendMessage?.let { " $it" } ?: "")
            ScheduleEventState.FULL -> resources.getString(R.string.schedule_event_fully_booked)
            ScheduleEventState.NOT_CANCELABLE -> resources.getString(R.string.schedule_joined_not_cancelable)
            // The service name fills the string's placeholder and becomes "" when missing.
            ScheduleEventState.NOT_ENOUGH_CREDITS,
            ScheduleEventState.ON_WAITING_LIST_NOT_ENOUGH_CREDITS -> resources.getString(
                R.string.schedule_join_not_enough_credits, scheduleEvent.serviceName ?: ""
            )

            ScheduleEventState.TOO_EARLY_TO_BOOK -> resources.getString(R.string.schedule_too_early_to_join)
            ScheduleEventState.TOO_LATE_TO_BOOK -> resources.getString(R.string.schedule_too_late_to_join)
            ScheduleEventState.TOO_LATE_TO_CANCEL -> resources.getString(R.string.schedule_too_late_to_cancel)

            ScheduleEventState.ON_WAITING_LIST_FULL -> resources.getString(R.string.schedule_on_waiting_list)

            ScheduleEventState.ON_WAITING_LIST_BOOKABLE -> resources.getString(R.string.schedule_on_waiting_list_bookable)
            ScheduleEventState.IN_PROGRESS -> resources.getString(R.string.schedule_event_in_progress)
            ScheduleEventState.COMPLETED -> resources.getString(R.string.schedule_event_completed)

            else -> ""
        }

        status_label.setStatusText(statusText)
        status_label.showStatus()
    }

    override fun showEventSummary(scheduleEvent: ScheduleEvent) {
        // Stores the current event under the flow data extra of this activity's own intent, which
        // is then returned as the result with RESULT_CANCELED before the screen closes.
        intent.putExtra("extra_flow_data", Bundle().apply {
            putSerializable("extra_event", scheduleEvent)
        })
        setResult(RESULT_CANCELED, intent)
        showOfflineMessage()
    }

    override fun showCreditsCost(credits: Int, serviceName: String?) {
        event_credits_icon.visible()
        event_credits.visible()

        // The plural form is chosen by the credit count; with 2 credits and service "Yoga" the
        // text becomes "2x Yoga <plural word>", and without a service the name is left out.
        val creditsTextId = resources.getQuantityString(R.plurals.schedule_credits, credits)
        if (serviceName != null) {
            event_credits.text = "${credits}x $serviceName $creditsTextId"
        } else {
            event_credits.text = "${credits}x $creditsTextId"
        }
    }

    override fun showCaloriesBurned(caloriesBurned: Int) {
        val label = resources.getString(R.string.calories).lowercase(Language.defaultLocale)
        calories_text.text = "$caloriesBurned $label"
    }

    override fun showLocation(location: String) {
        event_location.text = location
    }

    override fun showInstructors(instructors: List<ScheduleEvent.Instructor>) {
        event_instructors_holder.visible()

        // The layout has exactly two instructor slots, paired by index in these two lists.
        val instructorProfileViews = listOf(first_instructor_image, second_instructor_image)
        val instructorNameViews = listOf(first_instructor_name, second_instructor_name)

        // With three instructors, index 2 makes the list lookup throw; the catch logs once for
        // that index and the loop goes on, so only the first two are shown.
        for (i in instructors.indices) {
            try {
                instructors.elementAt(i).let { instructor ->
                    instructorProfileViews[i]
                        .also { profileView ->
                            profileView.visible()
                            // Loads a thumbnail into the slot, showing the neutral avatar if
                            // loading fails.
                            imageLoader.loadThumb(instructor.imageUrl, ImageQualityPath.COACH_HOME_THUMB_220_220).apply {
                                error(R.drawable.ic_gender_neutral)
                                centerCrop()
                                into(profileView)
                            }
                        }

                    instructors.elementAt(i).let { instructorName ->
                        instructorNameViews[i]
                            .apply {
                                visible()
                                text = instructorName.name
                            }
                    }
                }
            } catch (e: Exception) {
                // only two instructor slots exist in the layout
                Logger.log("Amount of instructors is out of range: ${presenter.event!!.instructors.size}")
            }
        }
    }

    override fun showDifficulty(difficulty: Difficulty) {
        level_text.setText(difficulty.titleResId)
    }

    override fun hideImage() {
        showFallbackHeaderImage(R.drawable.event_fallback_image)
    }

    /**
     * Makes the link row clickable with the accent color and chevron, hiding the lock icon;
     * showExternalLink below sets the opposite look.
     */
    override fun showLockedExternalLink(linkTitle: String) {
        setLinkTitle(linkTitle)
        event_link_background.apply {
            isClickable = true
        }
        event_link_label.apply {
            setTextColor(accentColor.color)
        }
        event_link_icon_lock.gone()
        event_link_icon_chevron.visible()
    }

    override fun showImage(imageId: String) {
        loadHeaderImage(imageId, R.drawable.event_fallback_image)
    }

    /**
     * Both the schedule text and its icon are hidden for a null or empty name, so no icon is left
     * without a label.
     */
    override fun showScheduleName(scheduleName: String?) {
        if (scheduleName.isNullOrEmpty()) {
            event_schedule.gone()
            event_schedule_icon.gone()
        } else {
            event_schedule.text = scheduleName
            event_schedule.visible()
            event_schedule_icon.visible()
        }
    }

    override fun showLoader() {
        progress_loader.visible()
    }

    override fun showNotFound() {
        // A Yes/No prompt; Yes closes it and opens the cancel-reason picker through the
        // presenter's view, while No only closes it.
        PromptDialog(
            dialogFactory.activity,
            R.string.warning,
            resources.getString(R.string.schedule_not_cancelable_for_free),
            R.string.yes,
            R.string.no
        ).apply {
            listener = object : OkCancelDialog.Listener {
                override fun onOk(dialog: Dialog?) {
                    dialog?.dismiss()
                    presenter.view.clearScheduleDetails()
                }

                override fun onCancel(dialog: Dialog?) {
                    dialog?.dismiss()
                }
            }
            show()
        }
    }

    override fun hideExternalLink() {
        event_link.gone()
    }

    override fun hideProgress() {
        // Does nothing when no loading dialog has been shown yet.
        loadingDialog?.dismiss()
    }

    override fun hideSkeleton() {
        hideSkeletonLoader()
    }

    override fun showBookingButtons(scheduleEvent: ScheduleEvent) {
        action_button.apply {
            // All booked states, including TOO_LATE_TO_CANCEL, get the cancel label, FULL offers
            // the waiting list, and every other state gets the join label.
            setText(
                when (scheduleEvent.getState(presenter.userDetails.hasCoachingFeatures)) {
                    ScheduleEventState.BOOKED,
                    ScheduleEventState.BOOKED_LIMITED_CANCEL_TIME,
                    ScheduleEventState.NOT_CANCELABLE,
                    ScheduleEventState.TOO_LATE_TO_CANCEL -> R.string.schedule_cancel

                    ScheduleEventState.FULL -> R.string.schedule_join_waiting_list
                    else -> R.string.schedule_join_class
                }
            )
        }
    }

    override fun showProgress() {
        // The dialog can't be dismissed by the user; only hideProgress closes it, and onPause
        // calls that.
        loadingDialog = LoadingDialog(this@ScheduleEventDetailActivity, R.string.please_wait)
            .apply {
                tintColor = accentColor.color
                setCancelable(false)
                show()
            }
    }

    override fun showContent() {
        status_label.gone()
    }

    /**
     * Any call to finish goes through the presenter's view: with a loaded event, its summary is
     * put into the result first; both paths end in showOfflineMessage, which calls the real
     * finish.
     */
    override fun finish() {
        presenter.event?.let {
            presenter.view.showEventSummary(it)
        } ?: run {
            presenter.view.showOfflineMessage()
        }
    }

    override fun hideLoader() {
        progress_loader.gone()
    }

    /**
     * Calls the superclass finish directly, so it doesn't loop back into the finish override
     * above.
     */
    override fun showOfflineMessage() {
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun showEventDetails() {
        event_details_holder.visible()
    }

    override fun initButtons() {
        setButtonLayout(R.layout.activity_schedule_event_detail_button_layout)

        bottom_spacer.addNavigationBarPaddingNoClip()

        // Logs the link click to analytics with the attachment title and URL, then opens the URL;
        // nothing happens when the event has no external link.
        event_link_background.setOnClickDebouncedListener {
            presenter.run {
                event?.externalLink?.let { attachement ->
                    AnalyticsParameterBuilder()
                        .add(AnalyticsParameterEvent.CONTENT_NAME, attachement.title)
                        .add(AnalyticsParameterEvent.TARGET_LINK, attachement.url)
                        .also {
                            analyticsInteractor.logEvent(AnalyticsEvent.ACTION_SCHEDULE_EVENT_LINK_CLICK, it)
                        }

                    val uri = Uri.parse(attachement.url)
                    if ((uri.scheme ?: "").startsWith("http")) {
                        externalActionHandler.openUrl(attachement.url)
                    } else {
                        externalActionHandler.openUrl(attachement.url)
                    }
                }
            }
        }

        // Without a connection every tap only shows the network-required dialog; 1500 is passed as
        // the debounce argument.
        action_button.setOnClickDebouncedAction({
            presenter.run {
                if (networkDetector.isConnected()) {
                    when (eventState) {
                        ScheduleEventState.BOOKED,
                        ScheduleEventState.BOOKED_LIMITED_CANCEL_TIME -> {
                            // In the booked states the event and its cancel time limit are
                            // expected to be set; a null in either makes the `!!` throw.
                            val scheduleEvent = event!!
                            val isTimeStamPMax = scheduleEvent.cancelTimeLimit!!.getMillis() == -1L
                            // Cancelling without the prompt is allowed only before start minus the
                            // limit, and not when the limit is -1: start 18:00 with a 2 h limit
                            // gives a cutoff at 16:00, so at 15:00 the reason picker opens and at
                            // 17:00 the prompt from showNotFound appears.
                            val isBeforeCancelLimit = Timestamp.now().getMillis() <
                                scheduleEvent.start.getMillis() - scheduleEvent.cancelTimeLimit!!.getMillis()
                            if (!isTimeStamPMax && isBeforeCancelLimit) {
                                view.clearScheduleDetails()
                            } else {
                                view.showNotFound()
                            }
                        }

                        ScheduleEventState.FULL ->
                            joinWaitinglist()

                        ScheduleEventState.ON_WAITING_LIST_BOOKABLE ->
                            bookEvent()

                        // the first declared state books as well
                        else -> if (eventState.ordinal == 0) bookEvent()
                    }
                } else {
                    view.clearBookingState()
                }
            }
        }, 1500)
    }

    override fun setupScrollView() {
        findViewById<NestedScrollView>(R.id.scroll_view)
            .apply {
                visible()
                inflate(R.layout.activity_schedule_event_detail_scroll_layout, true)
            }
    }

    override fun showErrorMessage(errorMessage: String?) {
        // A destroyed activity can't show a dialog, so the call is ignored there.
        if (isDestroyed) return
        hideProgress()
        // A null or empty message is replaced by the generic retry text.
        val message =
            if (errorMessage.isNullOrEmpty()) resources.getString(R.string.error_something_wrong_try_again) else errorMessage
        @Suppress("TooGenericExceptionCaught", "SwallowedException")
        try {
            dialogFactory.createMessageDialogWithTitle(
                resources.getString(R.string.error),
                message
            ).show()
        } catch (e: Throwable) {
            Logger.log(message)
        }
    }

    override fun clearBookingState() {
        dialogFactory.createMessageDialogFromResId(R.string.error_action_requires_network).show()
    }

    override fun showDescription(description: String) {
        event_description.visible()
        event_description.text = description
    }

    /**
     * Puts the title on the row but makes it non-clickable, greyed in tertiary color and marked
     * with the lock icon instead of the chevron.
     */
    override fun showExternalLink(linkTitle: String) {
        setLinkTitle(linkTitle)
        event_link_background.apply {
            setClickable(false)
        }
        event_link_label.apply {
            setTextColor(ContextCompat.getColor(this@ScheduleEventDetailActivity, R.color.fg_text_tertiary))
        }
        event_link_icon_lock.visible()
        event_link_icon_chevron.gone()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a result of RESULT_OK for request 33 sets the presenter's confirmation flag, and
        // only that case reaches the superclass handler.
        if (resultCode == RESULT_OK && requestCode == 33) {
            presenter.covidConfirmed = true
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before any use of presenter or the other injected fields, which are lateinit
        // and would throw if read earlier.
        Injector.getActivityComponent(this).injectScheduleEventDetailActivity(this)

        leave_waiting_list_button.setOnClickDebouncedListener {
            presenter.leaveWaitingList()
        }

        // Sets the view before the presenter gets the event and before onResume calls
        // loadEventDetails, since the presenter reports back through it.
        presenter.view = this

        // Only events passed as a serialized extra are handed over here; screens opened by id
        // alone leave the presenter to load the event.
        event?.let {
            presenter.event = it
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_class_detail, menu)

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Every selected item logs the play-video analytics event and is reported as handled; the
     * video opens only when the event has a URL.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        presenter.run {
            analyticsInteractor.logEvent(AnalyticsEvent.ACTION_SCHEDULE_PLAY_CUSTOM_VIDEO)

            event?.videoUrl?.let { url ->
                navigator.openYoutubeVideo(url)
            }
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        presenter.run {
            // Clears the presenter's subscriptions so no result arrives while paused; onResume
            // starts a new load.
            subscriptions.clear()
            view.hideProgress()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Runs again after invalidateOptionsMenu, so the play item follows playMenuVisible.
        menu.findItem(R.id.menu_play).isVisible = playMenuVisible

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()

        presenter.loadEventDetails()
    }

    override fun inflateHeader() {
        // The layout must be set on the stub before inflate; once inflated, the stub is replaced
        // in the view tree, so this can run only once.
        findViewById<ViewStub>(R.id.header_stub).setLayoutResource(R.layout.activity_schedule_event_detail_header_layout)
        findViewById<ViewStub>(R.id.header_stub).inflate()
    }

    override fun hideActionButtons() {
        leave_waiting_list_button.gone()
        leave_waiting_list_button_fade.gone()
        // The white tint applies while the leave-waiting-list buttons are hidden;
        // showWaitinglistButton sets it transparent.
        bottom_spacer.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
    }

    override fun showBookButton() {
        action_button.gone()
    }

    /**
     * A null name leaves both the header and the toolbar titles unchanged.
     */
    override fun setTitle(eventName: String?) {
        eventName?.let {
            setHeaderTitle(it)
            setToolbarTitle(it)
        }
    }

    override fun showLoadError() {
        // Closing the error with OK also closes the screen through showOfflineMessage.
        dialogFactory.createMessageDialogWithTitleRes(R.string.error, R.string.schedule_event_details_loading_failed)
            .apply {
                setOkClickedListener(object : OkDialog.OkClickedListener {
                    override fun onOkClicked(dialog: Dialog?) {
                        dialog?.dismiss()
                        presenter.view.showOfflineMessage()
                    }
                })
                show()
            }
    }

    /**
     * Makes the link row visible and uses the generic link text when the title is empty.
     */
    fun setLinkTitle(linkTitle: String) {
        event_link.visible()
        if (linkTitle.isEmpty()) {
            event_link_label.text = resources.getString(R.string.link)
        } else {
            event_link_label.text = linkTitle
        }
    }

    /**
     * Mirrors hideActionButtons: shows the leave-waiting-list buttons and makes the spacer tint
     * transparent.
     */
    override fun showWaitinglistButton() {
        leave_waiting_list_button.visible()
        leave_waiting_list_button_fade.visible()
        bottom_spacer.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
    }

    override fun showBookingConfirmation(flow: Flow, event: ScheduleEvent) {
        val bundle = Bundle()
        // The diary data carries the event start, the fixed value 5, the id, the name ("-" when
        // null) and the booking flow; the caller receives it with RESULT_OK.
        bundle.putSerializable("extra_diary_modified_data", DiaryModifiedActivitiesData(
            event.start,
            5,
            eventId = event.eventId,
            eventName = event.name ?: "-",
            eventFlow = flow
        ))
        intent.putExtra("extra_flow_data", bundle)
        setResult(RESULT_OK, intent)

        showOfflineMessage()
    }

    override fun showDefinitionInfo() {
        // Showing the play item needs the menu to be prepared again, which invalidateOptionsMenu
        // requests.
        playMenuVisible = true
        invalidateOptionsMenu()
    }

    override fun clearScheduleDetails() {
        // The two arrays are paired by index: the user picks from the displayed reasons, and the
        // item at the same position in the technical list goes to cancelEvent, so both arrays must
        // keep the same length and order.
        val reasons = resources.getStringArray(R.array.schedule_event_cancel_reasons).toList()
        val technicalOptions = resources.getStringArray(R.array.schedule_event_cancel_reasons_technical).toList()

        dialogFactory.createOptionsDialog(
            reasons,
            object : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface?, position: Int) {
                    dialogInterface?.dismiss()
                    presenter.cancelEvent(technicalOptions[position])
                }
            },
            resources.getString(R.string.schedule_event_pick_reason)
        ).show()
    }
}
