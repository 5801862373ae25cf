package velrato.android.ui.activity.presentation.screen.training.summary.presenter

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.screen.training.summary.model.TrainingSummaryItem
import velrato.android.ui.activity.presentation.screen.training.summary.model.TrainingSummaryOptionsInteractor
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import javax.inject.Inject

class TrainingSummaryPresenter @Inject constructor() : Presenter() {

    interface View {
        fun getActivities(): List<Activity>
        suspend fun getActivityDefinitions(activities: List<Activity>): List<ActivityDefinition>
        fun showShareOptions(
            shareOptions: List<TrainingSummaryItem>,
            muscleGroupItems: List<MuscleGroupsView.MuscleGroupItem>
        )
        fun showCaloriesBurned(calories: Int)
    }

    lateinit var view: View

    @Inject lateinit var activityDurationCalculator: ActivityDurationCalculator
    @Inject lateinit var optionsInteractor: TrainingSummaryOptionsInteractor

    lateinit var shareOptions: List<TrainingSummaryItem>

    /**
     * Definitions are keyed by id, and a duplicate id keeps the last one. An activity whose
     * definition id is absent makes the !! throw.
     */
    suspend fun getDoneActivityInfos(): List<ActivityInfo> {
        val activities = view.getActivities()
        val activityDefinitions = view.getActivityDefinitions(activities)

        val definitionsMapById = mutableMapOf<Long, ActivityDefinition>()
        activityDefinitions.forEach {
            definitionsMapById[it.id] = it
        }

        return activities.map { activity ->
            ActivityInfo(
                activity = activity,
                activityDefinition = definitionsMapById[activity.activityDefinitionId]!!
            )
        }
    }

    fun loadShareOptions(notifyView: Boolean) {
        // This runs on the main dispatcher, so the view calls below happen on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            val doneActivityInfos = getDoneActivityInfos()

            // Null muscle group keys become empty lists. Each item gets its own duration, computed
            // with false as the third argument.
            val muscleGroupItems = doneActivityInfos.map { info ->
                val durationInSeconds = activityDurationCalculator.calculate(
                    info.activity!!,
                    info.activityDefinition.type,
                    false
                ).durationInSeconds
                MuscleGroupsView.MuscleGroupItem(
                    info.activityDefinition.primaryMuscleGroupKeys ?: emptyList(),
                    info.activityDefinition.secondaryMuscleGroupKeys ?: emptyList(),
                    durationInSeconds
                )
            }

            // shareOptions is set even when notifyView is false, so it can be read later. Reading
            // it before this coroutine finishes throws, because it is lateinit.
            shareOptions = optionsInteractor.buildSummaryItems(doneActivityInfos)

            if (notifyView) view.showShareOptions(shareOptions, muscleGroupItems)
        }
    }

    /**
     * This shows calorieFactor × step for step 1..startTime, waiting endTime milliseconds between
     * updates. For example, factor 2.5 over 4 steps shows 2, 5, 7, 10.
     */
    fun startCalorieCounter(calorieFactor: Float, startTime: Long, endTime: Long) {
        CoroutineScope(Dispatchers.Main).launch {
            // Counts the shown calories up step by step.
            for (step in 1L..startTime) {
                view.showCaloriesBurned((calorieFactor * step).toInt())
                delay(endTime)
            }
        }
    }
}
