/*
 * Handles a successful scheduling result. When the plan definition is present, it logs an
 * add-workout analytics event with the plan's name and id and may show a session count. It then
 * queries the newest non-deleted local plan instance id and hands it to
 * PrepareScreenToFinishSubscriber. That follow-up query is added to the presenter's subscriptions,
 * so stop() cancels it. With a null definition, nothing is logged and the finish step never
 * starts.
 */
package velrato.android.virtuagym.presentation.screen.workout.schedule.presenter

import app.prefs.AppHelpers
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceLocalIdSelector
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import kotlin.Pair
import rx.functions.Action1

/**
 * Send analytics event and prepare view
 */
internal class ScheduleWorkoutOnSuccess(
        private val presenter: ScheduleWorkoutPresenter,
        private val workouts: List<*>,
        private val timestamp: Timestamp
) : Action1<Any> {
    override fun call(result: Any) {
        // The schedule subscription emits the definition paired with the scheduled activities.
        val newWorkouts = result as Pair<PlanDefinition?, List<List<Activity>>>
        val definition = newWorkouts.first
        val scheduledActivities = newWorkouts.second
        if (definition != null) {
            val eventParams = AnalyticsParameterBuilder()
            eventParams.add(
                    AnalyticsParameterEvent.CONTENT_NAME,
                    definition.name
            )
            eventParams.add(
                    AnalyticsParameterEvent.CONTENT_ID,
                    definition.id.toString()
            )
            presenter.analyticsInteractor.logEvent(
                    AnalyticsEvent.ACTION_ADD_WORKOUT,
                    eventParams
            )
            presenter.apply {
                // True when coaching features are on but no positive coach club id exists: an
                // empty id list defaults to 0 and gives true, while [12] gives false.
                val isAnonymousCoach = userDetails.hasCoachingFeatures && (userDetails.coachClubIds.firstOrNull() ?: 0L) <= 0
                if (isAnonymousCoach) {
                    // The presenter passes the selected user weights as workouts, so this is one
                    // session per selected user.
                    view.setSessionCount(workouts.size)
                }
                // Latest non-deleted local plan instance id
                val nextPlanInstanceLocalIdQuery = SqlQueryBuilder().apply {
                    select("_id")
                    from("plan_instance")
                    where("deleted")
                    equalTo(0)
                    and("_id")
                    isNotNull()
                    orderBy("_id DESC")
                    limit(1)
                }.build()

                // The selector turns the query result into the Long id that
                // PrepareScreenToFinishSubscriber takes as its input.
                val observable = AppHelpers.selectDatabaseOperation(nextPlanInstanceLocalIdQuery)
                        .map(PlanInstanceLocalIdSelector)

                // Gets the activities from the schedule result rather than the constructor list,
                // so the first day reported comes from the scheduled activities, with the start
                // timestamp only as a fallback.
                val finishSubscriber = PrepareScreenToFinishSubscriber(
                        presenter,
                        scheduledActivities,
                        timestamp
                )

                subscriptions.add(subscribeLoggingErrors(subscribeOnIoObserveOnMain(observable), finishSubscriber))
            }
        }
    }
}
