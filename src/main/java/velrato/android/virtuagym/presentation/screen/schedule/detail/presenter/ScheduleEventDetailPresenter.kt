/*
 * Drives the schedule event detail screen. loadEventDetails fetches one event by the view's guid
 * and club id, renders its sections through View and derives eventState, which picks the state
 * label and the book, cancel or waiting-list buttons. Booking and cancelling send a request, then
 * sync club events and show a confirmation; the waiting-list actions reload the details instead.
 * The cached event and eventState are set only by a successful load, so view must be assigned and
 * a load must have succeeded before any action runs. Each subscription goes into one
 * CompositeSubscription, and a failed action reloads the screen and shows the error message.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import android.content.Intent
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.api.jsonModel.MapJsonModelsToEntities
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.json.ParseApiResponseToJsonModels
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.rxjava.GetOne
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.club.request.ClubApiRequestGet
import velrato.android.common.domain.api.club.requester.ClubRequester
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.ui.activity.presentation.screen.activity.browser.Flow
import velrato.android.virtuagym.domain.api.schedule.request.ScheduleEventJoinApiRequestPut
import velrato.android.virtuagym.domain.api.schedule.requestbody.ScheduleEventJoinRequestBody
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventState
import velrato.android.virtuagym.domain.sync.task.clubevent.ClubEventSyncTask
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.schedule.detail.model.ScheduleEventRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.CovidConfirmationActivity
import rx.Single
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class ScheduleEventDetailPresenter @Inject constructor() : ScreenPresenter() {

    /**
     * The screen this presenter renders into; it also supplies the event guid, club id and
     * schedule name that every request and load reads.
     */
    interface View {
        fun showInstructors(instructors: List<ScheduleEvent.Instructor>)
        fun showLocation(location: String)
        fun showExternalLink(linkTitle: String)
        fun showLockedExternalLink(linkTitle: String)
        fun showDescription(description: String)
        fun hideProgress()
        fun showProgress()
        fun showBookingConfirmation(flow: Flow, event: ScheduleEvent)
        fun showDifficulty(difficulty: Difficulty)
        fun setTitle(eventName: String?)
        fun showContent()
        fun hideSkeleton()
        fun showBookingButtons(scheduleEvent: ScheduleEvent)
        fun hideImage()
        fun showImage(imageId: String)
        fun clearBookingState()
        val eventGuid: String
        val clubId: Long
        fun showBookButton()
        fun showCancelButton()
        fun hideActionButtons()
        fun showCaloriesBurned(caloriesBurned: Int)
        fun showCalorieSection()
        fun showAttendees(attendees: Int, maxAttendees: Int)
        fun showCreditsCost(credits: Int, serviceName: String?)
        fun showErrorMessage(errorMessage: String?)
        fun showLoader()
        fun hideLoader()
        fun hideExternalLink()
        val scheduleName: String?
        fun showScheduleName(scheduleName: String?)
        fun showEventSummary(scheduleEvent: ScheduleEvent)
        fun showEventState(scheduleEvent: ScheduleEvent)
        fun showWaitinglistButton()
        fun showLoadError()
        val event: ScheduleEvent?
        fun showDefinitionInfo()
        fun showEventDetails()
        fun showDateTime(start: Timestamp, duration: Duration)
        fun showOfflineMessage()
        fun showNotFound()
        fun clearScheduleDetails()
    }

    /**
     * Must be assigned before any method runs, because every method reads the guid or club id from
     * it.
     */
    lateinit var view: ScheduleEventDetailPresenter.View
    /**
     * Set only inside a successful load; reading it earlier, as runWaitinglistAction does, throws
     * for an uninitialized lateinit property.
     */
    lateinit var eventState: ScheduleEventState
    /**
     * Null until the first successful load. runEventAction's success path and
     * buildAnalyticsParameters force it non-null with !!.
     */
    var event: ScheduleEvent? = null

    @Inject lateinit var scheduleEventRetrieveInteractor: ScheduleEventRetrieveInteractor
    @Inject lateinit var clubRequester: ClubRequester
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubRepository: ClubRepository

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var activityCalorieCalculator: ActivityCalorieCalculator
    @Inject lateinit var clubEventSync: ClubEventSyncTask
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var externalActionHandler: ExternalActionHandler
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var clubFeatures: ClubFeatures

    val subscriptions: CompositeSubscription = CompositeSubscription()

    /**
     * When true at the end of a load, bookEvent runs automatically and skips the confirmation
     * screen; bookEvent resets it to false before sending.
     */
    var covidConfirmed: Boolean = false

    /**
     * Also called after every waiting-list action and every failed action, so each success pass
     * must leave the screen consistent when run more than once.
     */
    fun loadEventDetails() {
        view.showLoader()

        val eventGuid = view.eventGuid
        val clubId = view.clubId
        val eventSubscription = scheduleEventRetrieveInteractor.getEventDetails(eventGuid, clubId)
            .subscribeOnIoObserveOnMain()
            .subscribe({ event ->
                this.event = event
                // The success path runs on the main thread, after the fetch ran on IO.
                view.hideLoader()
                view.hideSkeleton()
                showEventHeader(event)

                // The calorie section, difficulty and calorie estimate appear only when the club
                // feature is enabled.
                if (clubFeatures.isCalorieTrackingEnabled()) {
                    view.showCalorieSection()

                    val difficulty = event.difficulty
                    if (difficulty != null) {
                        view.showDifficulty(difficulty)
                    }

                    if (event.activityDefinition != null) {
                        // Uses the user's weight, the event length in minutes as a float and the
                        // activity's MET value; a 45-minute class passes 45.0f.
                        val caloriesBurned = activityCalorieCalculator.calculateCalories(userDetails.userWeight.value, event.duration().totalMinutes().toFloat(),
                                event.activityDefinition!!.met)
                        view.showCaloriesBurned(caloriesBurned)
                    }
                }

                view.showEventDetails()
                view.showDateTime(event.startTime, event.duration())

                val externalLink = event.externalLink
                if (externalLink != null) {
                    // A lock on either the link or the event shows the locked variant. A null
                    // title is shown as an empty string.
                    if (externalLink.isLocked || event.externalLinkLocked) {
                        view.showLockedExternalLink(externalLink.title.orEmpty())
                    } else {
                        view.showExternalLink(externalLink.title.orEmpty())
                    }
                } else {
                    view.hideExternalLink()
                }

                val location = event.location
                // Without an event location, the club name is shown instead. Members read it from
                // the local repository; others fetch the club from the API, then parse it, map it
                // and take one entity with GetOne. A null club leaves the location unset.
                if (!location.isNullOrEmpty()) {
                    view.showLocation(location)
                } else {
                    if (userDetails.isClubMember(view.clubId)) {
                        // Shadows the outer clubId with the same value, read again from the view.
                        val clubId = view.clubId
                        val clubNameSubscription = clubRepository.selectOne(clubId).map { it.name.orEmpty() }
                                .subscribeOnIoObserveOnMain()
                                .subscribeLoggingErrors { clubName ->
                                    view.showLocation(clubName)
                                }

                        subscriptions.add(clubNameSubscription)
                    } else {
                        val clubId = view.clubId
                        val clubSubscription = clubRequester.sendRequest(ClubApiRequestGet(clubId))
                                .map(ParseApiResponseToJsonModels(clubRequester.apiResponseParserSingle))
                                .map(MapJsonModelsToEntities(clubRequester.clubMapper))
                                .map(GetOne<Club>())
                                .subscribeOnIoObserveOnMain()
                                .subscribeLoggingErrors { club ->
                                    if (club != null) {
                                        view.showLocation(club.name.orEmpty())
                                    }
                                }

                        subscriptions.add(clubSubscription)
                    }
                }

                // maxAttendees is forced non-null here, so this branch relies on
                // hasParticipantInfo being true only when it is set.
                if (event.hasParticipantInfo()) {
                    view.showAttendees(event.attendees, event.maxAttendees!!)
                }

                // The cost shows only for a positive credit count; null or 0 credits hide it.
                if (event.credits != null && event.credits!! > 0) {
                    view.showCreditsCost(event.credits!!, event.serviceName)
                }

                val instructors = event.instructors
                if (instructors.isNotEmpty()) {
                    view.showInstructors(instructors)
                }

                val description = event.description
                if (!description.isNullOrEmpty()) {
                    view.showDescription(description)
                }

                view.showContent()

                // The state depends on whether the user has coaching features, so the same event
                // can get different buttons for different users.
                eventState = event.getState(userDetails.hasCoachingFeatures)

                // NOT_BOOKABLE shows neither state text nor booking buttons. BOOKABLE shows the
                // buttons without a state label.
                if (eventState != ScheduleEventState.NOT_BOOKABLE) {
                    if (eventState != ScheduleEventState.BOOKABLE) {
                        view.showEventState(event)
                    }

                    // Decides cancel versus book. The listed states always give the book button,
                    // so TOO_EARLY_TO_BOOK gives the book button even for a member. Other states,
                    // such as BOOKABLE, give the cancel button only to members of the view's club.
                    val isClubMember = when (eventState) {
                        ScheduleEventState.TOO_LATE_TO_BOOK, ScheduleEventState.TOO_LATE_TO_CANCEL, ScheduleEventState.NOT_CANCELABLE,
                        ScheduleEventState.TOO_EARLY_TO_BOOK, ScheduleEventState.NOT_ENOUGH_CREDITS, ScheduleEventState.COMPLETED,
                        ScheduleEventState.ON_WAITING_LIST_FULL, ScheduleEventState.ON_WAITING_LIST_NOT_ENOUGH_CREDITS,
                        ScheduleEventState.IN_PROGRESS -> false
                        else -> userDetails.isClubMember(view.clubId)
                    }

                    if (isClubMember) {
                        view.showCancelButton()
                    } else {
                        view.showBookButton()
                    }

                    view.showBookingButtons(event)
                }

                // Runs for every state, including NOT_BOOKABLE. The three ON_WAITING_LIST states
                // show the waiting-list button; every other state calls hideActionButtons after
                // the booking buttons above were set up.
                when (eventState) {
                    ScheduleEventState.ON_WAITING_LIST_NOT_ENOUGH_CREDITS, ScheduleEventState.ON_WAITING_LIST_FULL,
                        ScheduleEventState.ON_WAITING_LIST_BOOKABLE -> view.showWaitinglistButton()

                    else -> view.hideActionButtons()
                }

                // The schedule name comes from the view and is handed back to it for display.
                view.showScheduleName(view.scheduleName)

                if (this.event != null) {
                    // buildAnalyticsParameters needs the cached event, which was assigned at the
                    // top of this callback.
                    analyticsInteractor.logScreenView(AnalyticsScreen.SCHEDULE_EVENT_DETAIL, buildAnalyticsParameters())
                }

                // Resumes a booking that was waiting for the covid confirmation screen.
                if (covidConfirmed) {
                    bookEvent()
                }

            }, { e ->
                view.showLoadError()
                // On failure only the error state is shown; the previous event and eventState stay
                // cached.
                view.hideLoader()
                view.hideSkeleton()
            })

        subscriptions.add(eventSubscription)
    }

    /**
     * Definition info appears only when the activity definition has a non-empty description. A
     * null or empty image id hides the image.
     */
    fun showEventHeader(event: ScheduleEvent) {
        view.setTitle(event.title)
        if (event.activityDefinition?.description.isNullOrEmpty() == false) view.showDefinitionInfo()
        val eventImageId = event.imageId
        if (eventImageId.isNullOrEmpty()) {
            view.hideImage()
        } else {
            view.showImage(eventImageId)
        }
    }

    /**
     * Does nothing before an event has loaded. If confirmation is required and not yet given, only
     * the confirmation screen opens and nothing is booked; otherwise the join request goes through
     * runEventAction with an empty body.
     */
    fun bookEvent() {
        event?.let {
            if (it.requiresCovidConfirmation && !covidConfirmed) {
                // 33 is the request code of the covid confirmation screen
                navigator.startActivityForResultWithTransition(
                    Intent(navigator.activity, CovidConfirmationActivity::class.java),
                    33,
                    ActivityTransition.PUSH_IN_FROM_RIGHT
                )
            } else {
                // Cleared before sending, so the next booking asks for confirmation again.
                covidConfirmed = false
                runEventAction(Flow.EVENT_BOOKED) { eventGuid ->
                    scheduleEventRetrieveInteractor.scheduleRequester.sendRequest(
                        ScheduleEventJoinApiRequestPut(eventGuid, view.clubId, ScheduleEventJoinRequestBody())
                    ).subscribeOnIoObserveOnMain()
                }
            }
        }
    }

    fun cancelEvent(reason: String) {
        // The reason travels in the leave request body built by CancelEventAction.
        runEventAction(Flow.EVENT_CANCELLED, CancelEventAction(this, reason))
    }

    fun joinWaitinglist() {
        runWaitinglistAction(JoinWaitinglistAction(this))
    }

    fun leaveWaitingList() {
        runWaitinglistAction(LeaveWaitingListAction(this))
    }

    /**
     * Unlike runEventAction, no club event sync runs and no confirmation is shown; on success the
     * details are reloaded to pick up the new state.
     */
    fun runWaitinglistAction(action: (String) -> Single<ApiResponse>) {
        view.showProgress()

        val eventModificationSubscription = action(view.eventGuid).subscribeOnIoObserveOnMain()
            .subscribe({ apiResponse ->
                view.hideProgress()

                // eventState is still the state from before the action, so the join event is
                // logged only when the event was FULL when the user acted.
                if (eventState == ScheduleEventState.FULL) {
                    analyticsInteractor.logEvent(AnalyticsEvent.ACTION_JOIN_WAITINGLIST_CLASS, buildAnalyticsParameters())
                }

                loadEventDetails()
            }, { e ->
                showError(e)
            })

        subscriptions.add(eventModificationSubscription)
    }

    /**
     * The flatMap starts the club event sync only after the request succeeds, and a failure in
     * either step goes to showError. The confirmation uses the cached event and does not reload
     * the details.
     */
    fun runEventAction(flow: Flow, action: (String) -> Single<ApiResponse>) {
        view.showProgress()

        val eventModificationSubscription = action(view.eventGuid)
            .flatMap { clubEventSync.sync() }
            .subscribeOnIoObserveOnMain()
            .subscribe({
                view.hideProgress()
                // Queues an activity sync after every successful book or cancel.
                syncWorkerManager.enqueueSync(FitnessSyncWorkerType.ACTIVITY_SYNC.type)

                // Only bookings are logged to analytics; cancellations are not.
                if ((flow == Flow.EVENT_BOOKED)) {
                    analyticsInteractor.logEvent(AnalyticsEvent.ACTION_JOIN_CLASS, buildAnalyticsParameters())
                }

                view.showBookingConfirmation(flow, event!!)
            }, { e ->
                showError(e)
            })

        subscriptions.add(eventModificationSubscription)
    }

    /**
     * Reloads the details first, so the screen reflects the server state, then shows the error
     * message, which may be null.
     */
    private fun showError(e: Throwable) {
        loadEventDetails()
        view.showErrorMessage(e.message)
    }

    /**
     * Requires a loaded event. A missing title is sent as "undefined", and only the first
     * instructor's id is added when there are any instructors.
     */
    fun buildAnalyticsParameters() : AnalyticsParameterBuilder {
        val bundle = AnalyticsParameterBuilder().apply {
            add(AnalyticsParameterEvent.CONTENT_NAME, event!!.title ?: "undefined")
            add(AnalyticsParameterEvent.CONTENT_ID, event!!.id)
        }
        if (event!!.instructors.isNotEmpty()) {
            bundle.add(AnalyticsParameterEvent.INSTRUCTOR_ID, event!!.instructors.first().id.toString())
        }

        return bundle
    }

}
