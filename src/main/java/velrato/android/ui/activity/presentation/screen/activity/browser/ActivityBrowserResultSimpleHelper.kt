package velrato.android.ui.activity.presentation.screen.activity.browser

import android.content.Intent
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.domain.model.activity.ActivityMultipleSaveInteractor
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import rx.Single
import javax.inject.Inject

/**
 * Logic for saving the activities picked in the activity browser.
 *
 * [userDetails] is only used when a multi selection has no user weights set.
 */
class ActivityBrowserResultSimpleHelper @Inject constructor() {
    @Inject
    lateinit var editableDataSaveInteractor: ActivityEditableDataSaveInteractor

    @Inject
    lateinit var activityMultipleSaveInteractor: ActivityMultipleSaveInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    class Result(val day: Timestamp, val activities: List<Activity>, val amountOfUsers: Int)

    /**
     * Emits null when the result is not RESULT_OK or carries no Intent. Otherwise it emits the
     * saved activities.
     */
    fun handleBrowserResult(resultCode: Int, data: Intent?, fallbackDay: Timestamp): Single<out Result?> {
        // Emits null when there is nothing to save
        var activitySavedObservable: Single<out Result?> = Single.just(null)
        if (data != null && resultCode == android.app.Activity.RESULT_OK) {
            // If this extra is missing or of another type, the cast throws instead of emitting
            // null.
            val result = data.getSerializableExtra("extra_activity_browser_result") as ActivityBrowserResult
            result.addActionEvent?.let {
                // The add event is logged before any save starts and for every result type, even
                // if the save later fails.
                analyticsInteractor.logEvent(it.event, it.parameters)
            }
            // In every branch a flowConfig day overrides fallbackDay. For example, fallbackDay D1
            // with a flowConfig day D2 saves on D2 and reports D2.
            var day = fallbackDay
            activitySavedObservable = when (result.resolveType()) {
                ActivityBrowserResult.Type.SINGLE_ACTIVITY -> {
                    // This shadows the Intent parameter. editableData must be set for
                    // single-activity results.
                    val data = result.editableData!!
                    // If a Logging Flow Config is present, make sure it's date is taken into consideration first!
                    data.flowConfig.day?.let {
                        day = it
                    }

                    editableDataSaveInteractor
                        .saveAsNewActivity(
                            data,
                            day
                        )
                        .map {
                            // day is read when the save emits, after any override above has been
                            // applied.
                            Result(day, listOf(it), 1)
                        }
                        .subscribeOnIoObserveOnMain()
                }
                ActivityBrowserResult.Type.SINGLE_ACTIVITY_MASS_ASSIGN -> {
                    val data = result.editableData!!
                    val flowConfig = data.flowConfig
                    val userWeights = flowConfig.userWeights

                    // If a Logging Flow Config is present, make sure it's date is taken into consideration first!
                    flowConfig.day?.let {
                        day = it
                    }

                    editableDataSaveInteractor
                        .saveAsNewActivityOnDayForUsers(
                            userWeights,
                            data,
                            day
                        )
                        .map {
                            // amountOfUsers is the size of the selected users list as given. An
                            // empty list yields 0 here, with no fallback to the current user.
                            Result(day, it, userWeights.size)
                        }
                        .subscribeOnIoObserveOnMain()
                }
                ActivityBrowserResult.Type.MULTI_SELECT -> {
                    val data = result.selectedActivities!!
                    var userWeights: List<UserWeight> = data.flowConfig.userWeights

                    // Without selected users the activities are saved for the current user
                    if (userWeights.isEmpty()) {
                        // The amountOfUsers reported below is therefore at least 1.
                        userWeights = listOf(userDetails.userWeight)
                    }
                    // If a Logging Flow Config is present, make sure it's date is taken into consideration first!
                    data.flowConfig.day?.let {
                        day = it
                    }

                    activityMultipleSaveInteractor
                        .saveAsNewActivitiesOnDayForUsers(
                            userWeights, data.activityDefinitionRemoteIds, day
                        )
                        .map {
                            Result(day, it, userWeights.size)
                        }
                        .subscribeOnIoObserveOnMain()
                }
            }
        }
        return activitySavedObservable
    }
}
