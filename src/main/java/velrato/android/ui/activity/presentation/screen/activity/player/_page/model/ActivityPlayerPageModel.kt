/*
 * Loads an ActivityInfo for the activity player. For a strength activity not yet done with
 * reps-based sets, it also recalculates the set weights from the user's last done activity of the
 * same definition. findAndApply1RMCalculatedWeights runs the lookup, calculation and save through
 * FindAndApply1RMCalculatedWeights on the io scheduler, then stores the result in activityInfo on
 * the main thread. The nested functions are created by that chain and reach the injected
 * repositories through this model.
 */
package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository
import velrato.android.common.data.unit.Weight
import java.util.ArrayList
import javax.inject.Inject
import kotlin.math.roundToInt
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

class ActivityPlayerPageModel @Inject constructor() {

    @Inject
    lateinit var activityInfoRepository: ActivityInfoRepository

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var activityRepository: ActivityRepository

    /**
     * Set only when the findAndApply1RMCalculatedWeights chain emits; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activityInfo: ActivityInfo

    /** Whether the page's activity was stored since it was loaded. */
    var activityHasBeenSaved = false

    /** Stores a changed cardio value of the page's activity. */
    lateinit var changeCardioData: ChangeCardioData

    interface ChangeCardioData {
        fun onDataChanged(data: Any?, value: Int)
    }

    fun loadActivityInfoSingleForActivityId(activityLocalId: Long): Single<ActivityInfo> =
        activityInfoRepository.getByLocalId(activityLocalId)

    /**
     * This will grab the last performed strength activities with the same activity definition from
     * the current user and then calculate a new weight to be used in the activity player.
     */
    fun findAndApply1RMCalculatedWeights(activityLocalId: Long, activityDefinitionId: Long): Single<ActivityInfo> {
        // The load starts on the io scheduler, and the assignment in map runs on the main thread
        // because observeOn comes before it.
        return activityInfoRepository.getByLocalId(activityLocalId)
                .flatMap(FindAndApply1RMCalculatedWeights(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    activityInfo = it
                    activityInfo
                }
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Ignores the Int result of the save and emits the ActivityInfo given at construction.
     */
    inner class ReturnActivityInfo constructor(private val activity: ActivityInfo) : Func1<Int, ActivityInfo> {

        override fun call(ignored: Int): ActivityInfo {
            return activity
        }
    }

    inner class Apply1RMToActivityInfo {

        inner class Add1RMCalculatedSet(private val activity: ActivityInfo) : Func1<Activity?, ActivityInfo> {

            /**
             * With no previous activity the info is returned untouched; otherwise its activity's
             * sets are replaced in place and the same ActivityInfo object is returned.
             */
            override fun call(previousDoneActivity: Activity?): ActivityInfo {
                if (previousDoneActivity != null) {

                    val activityToBeUpdated = activity.activity!!
                    val setsOfCurrentActivity = activityToBeUpdated.sets
                    val setsOfPreviousActivity = previousDoneActivity.sets
                    val requestedSetsForProgram = ArrayList<StrengthSet>()


                    val size = setsOfCurrentActivity.size
                    // Sets are paired by index, so a current set with no previous set at that
                    // position is kept as is by the IndexOutOfBoundsException branch.
                    for (i in 0..size - 1) {
                        val existingSet = setsOfCurrentActivity[i]
                        try {
                            val previousSet = setsOfPreviousActivity[i]

                            val reps = existingSet.amount
                            val united = existingSet.weight.unit

                            val previousWeight = previousSet.weight.value
                            val previousReps = previousSet.amount
                            // Estimates the previous maximum as weight times (1 + reps / 30), e.g.
                            // 10 reps at 60 gives 80.
                            val sumPreviousSetData = (previousReps / 30f + 1f) * previousWeight

                            // This is the current set's factor, which the estimate is divided by:
                            // 5 reps gives 1.1667, 80 / 1.1667 = 68.57, doubled 137.14, rounded
                            // 137, halved 68.5.
                            val sumExistingSetData = reps / 30f + 1f

                            // Rounded to the nearest half
                            val newWeight = (sumPreviousSetData / sumExistingSetData * 2f).roundToInt() / 2f

                            val newWeightWithUnit = Weight(newWeight, united)

                            // Keeps the current set's reps, unit and rest period, and types the
                            // set as REPS.
                            val strengthSet = StrengthSet(reps, newWeightWithUnit, SetType.REPS, existingSet.restPeriod)

                            requestedSetsForProgram.add(strengthSet)
                        } catch (e: IndexOutOfBoundsException) {
                            requestedSetsForProgram.add(existingSet)
                        }
                    }

                    activityToBeUpdated.updateSets(requestedSetsForProgram.toList())
                }

                return activity
            }
        }
    }
}
