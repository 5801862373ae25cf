/*
 * Drives the training summary screen: it gathers the finished activities with their definitions,
 * turns them into muscle-group durations and share options, and counts up the burned calories. The
 * activity infos come from the view when it has them; otherwise the presenter pairs the view's
 * activities with definitions it fetches. loadShareOptions fills options and muscleGroupItems in a
 * main-thread coroutine, and finishScreen shows whatever options holds at that moment, so it shows
 * an empty list if called before the load ends. The view must be assigned before any method runs,
 * because each one reads it.
 */
package velrato.android.ui.activity.presentation.screen.training.summary.presenter

import android.graphics.Bitmap
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.screen.training.summary.model.TrainingSummaryItem
import velrato.android.ui.activity.presentation.screen.training.summary.model.TrainingSummaryOptionsInteractor
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx1.await
import javax.inject.Inject

class TrainingSummaryPresenterV2 @Inject constructor() : Presenter() {

    interface View {
        fun getActivities(): List<Activity>
        fun getActivityInfos(): List<ActivityInfo>
        fun getImageId(): String
        fun getSourceScreen(): AnalyticsScreen
        fun isSkipAnimation(): Boolean
        fun showSharingSummary(options: MutableList<TrainingSummaryItem>, animate: Boolean)
        fun showShareOptionsPreview(options: List<TrainingSummaryItem>)
        fun showChangeOptions()
        fun showContinueButton()
        fun setKcalBurned(calories: Int)
        fun showConfetti()
        fun showWorkoutImage(imageId: String)
        fun loadClubLogo(imageUrl: String)
        fun showImagePickerDialog()
        fun openGallery()
        fun openCamera()
        fun setImage(bitmap: Bitmap)
        fun shareImage()
    }

    /**
     * lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var view: View

    @Inject lateinit var activityDurationCalculator: ActivityDurationCalculator
    @Inject lateinit var optionsInteractor: TrainingSummaryOptionsInteractor
    @Inject lateinit var definitionRepository: ActivityDefinitionRepository
    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Starts empty and is replaced as a whole when the load in loadShareOptions finishes.
     */
    var options: List<TrainingSummaryItem> = emptyList()
    /**
     * One item per done activity, in the same order: its muscle keys (null lists become empty) and
     * its duration in whole seconds.
     */
    var muscleGroupItems: List<MuscleGroupsView.MuscleGroupItem> = emptyList()

    /** The player passes the done activities with their definitions; the diary passes only the activities. */
    val activityInfos: List<ActivityInfo>
        get() = view.getActivityInfos()

    /**
     * Suspends only when the view gave no infos; it then fetches all the definitions in one query
     * and awaits the Rx result.
     */
    suspend fun getDoneActivityInfos(): List<ActivityInfo> {
        if (activityInfos.isNotEmpty()) return activityInfos
        val activities = view.getActivities()
        val activityDefinitions = definitionRepository.findByRemoteIds(activities.map { it.activityDefinitionId }).await()

        // Keyed by definition id; if an id appears twice, the later definition wins.
        val definitionsMapById = mutableMapOf<Long, ActivityDefinition>()
        activityDefinitions.forEach {
            definitionsMapById[it.id] = it
        }

        // Keeps the view's order of activities. Each activity's definition id must be among the
        // fetched definitions, or the !! throws.
        return activities.map { activity ->
            ActivityInfo(
                activity = activity,
                activityDefinition = definitionsMapById[activity.activityDefinitionId]!!
            )
        }
    }

    /** Shows the workout image and club logo, then builds the options; with notifyView the sharing summary shows at once. */
    fun loadShareOptions(notifyView: Boolean) {
        // Empty values are skipped, so the view only gets a non-empty image id and a non-empty
        // logo.
        view.getImageId().takeIf { it.isNotEmpty() }?.let { view.showWorkoutImage(it) }
        VelratoAppBase.prefs.sharedPreferences.getString("primary_club.logo", "")
            ?.takeIf { it.isNotEmpty() }?.let { view.loadClubLogo(it) }
        // Runs on the main dispatcher, so the view calls and the writes to options and
        // muscleGroupItems all happen on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            val doneActivityInfos = getDoneActivityInfos()

            // toInt truncates, so 90.9 seconds counts as 90.
            muscleGroupItems = doneActivityInfos.map { info ->
                val durationInSeconds = activityDurationCalculator.calculate(
                    info.activity!!,
                    info.activityDefinition.type,
                    false
                ).inSeconds().toInt()
                MuscleGroupsView.MuscleGroupItem(
                    info.activityDefinition.primaryMuscleGroupKeys ?: emptyList(),
                    info.activityDefinition.secondaryMuscleGroupKeys ?: emptyList(),
                    durationInSeconds
                )
            }

            // options is set even when notifyView is false, so the continue button can show it later.
            options = optionsInteractor.buildSummaryItems(doneActivityInfos)

            // With notifyView false, the summary waits until something else calls finishScreen.
            if (notifyView) finishScreen(false)
        }
    }

    /** Ends the celebration: the sharing summary and its preview take the screen. */
    fun finishScreen(animate: Boolean) {
        // toMutableList hands the view its own copy, so changes the view makes leave options as it
        // was.
        view.showSharingSummary(options.toMutableList(), animate)
        view.showShareOptionsPreview(options)
    }

    fun sendShareActionEvent() {
        firebaseAnalyticsInteractor.logEvent(AnalyticsEvent.ACTION_TRAINING_SHARE)
    }

    /**
     * This shows totalCalories / steps × step for step 1..steps, waiting stepTime milliseconds between
     * updates. For example, 10 calories over 4 steps shows 2, 5, 7, 10.
     */
    fun startCalorieCounter(totalCalories: Int, steps: Long, stepTime: Long) {
        // With steps 0 the factor is Infinity or NaN, but the loop below is empty, so the view
        // gets no update.
        val calorieFactor = totalCalories.toFloat() / steps
        CoroutineScope(Dispatchers.Main).launch {
            // Counts the shown calories up step by step.
            for (step in 1L..steps) {
                view.setKcalBurned((calorieFactor * step).toInt())
                // The delay also follows the last value, so the coroutine ends steps × stepTime
                // milliseconds after it starts.
                delay(stepTime)
            }
        }
    }
}
