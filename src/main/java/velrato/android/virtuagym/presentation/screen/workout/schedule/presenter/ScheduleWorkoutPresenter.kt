/*
 * Presenter for the schedule-workout screen. loadData reads the plan definition by the view's
 * local id and fills the view. scheduleWorkout reads it again, schedules it through
 * ScheduleWorkoutSubscription, then finishes through ScheduleWorkoutOnSuccess and
 * PrepareScreenToFinishSubscriber. Those helpers reach back into this presenter for the view, the
 * injected services and the shared subscriptions. The view must be assigned before either call,
 * and stop() cancels pending work.
 */
package velrato.android.virtuagym.presentation.screen.workout.schedule.presenter

import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.virtuagym.presentation.screen.workout.ScheduleOptions
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.ui.activity.presentation.screen.workout.detail.model.ScheduleWorkout
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class ScheduleWorkoutPresenter @Inject constructor() : ScreenPresenter() {
    /**
     * Not injected: the screen assigns it, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: ScheduleWorkoutView
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var scheduleWorkout: ScheduleWorkout
    @Inject lateinit var planDefinitionRepository: PlanDefinitionRepository
    @Inject lateinit var planInstanceRepository: PlanInstanceRepository
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    /**
     * Shared with the helper subscribers, which add their own follow-up subscriptions here.
     */
    val subscriptions: CompositeSubscription = CompositeSubscription()

    interface ScheduleWorkoutView {
        fun getLocalId(): Long
        fun onWorkoutScheduled(firstDay: Timestamp, planInstanceLocalId: Long)
        fun setName(name: String)
        fun setDifficulty(difficulty: Difficulty)
        fun setThumbnail(thumbnail: String?)
        fun setDaysPerWeek(daysPerWeek: Int)
        fun setSessionCount(size: Int)
        fun setRepeat(repeat: Int)
        fun hideProgress()
        fun showProgress()
    }

    fun loadData() {
        subscriptions.add(planDefinitionRepository.selectByLocalId(view.getLocalId()).subscribeOnIoObserveOnMain().subscribeLoggingErrors(LoadDataSubscriber(this)))
    }

    /**
     * Schedules the workout of the screen for every selected user, then reports the first
     * scheduled day to the view.
     */
    fun scheduleWorkout(scheduleOptions: ScheduleOptions) {
        view.showProgress()
        subscriptions.add(
            planDefinitionRepository.selectByLocalId(view.getLocalId())
                .flatMap(ScheduleWorkoutSubscription(this, scheduleOptions.userWeights, scheduleOptions.startDate, scheduleOptions.endDate, scheduleOptions.selectedDays))
                .subscribeOnIoObserveOnMain()
                .subscribe(ScheduleWorkoutOnSuccess(this, scheduleOptions.userWeights, scheduleOptions.startDate), Action1<Throwable> { throwable ->
                    OnErrorLogException().call(throwable)
                    // Progress is hidden here on failure; on success it is hidden only once the
                    // plan instance id query delivers its result.
                    view.hideProgress()
                })
        )
    }

    fun stop() {
        // clear() unsubscribes everything but keeps the composite usable, so loading can start
        // again after stopping.
        subscriptions.clear()
    }
}
