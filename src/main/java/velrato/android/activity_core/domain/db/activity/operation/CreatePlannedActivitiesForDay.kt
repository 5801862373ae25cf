/*
 * Copies the activities of one plan day into new, dirty activity rows for a given date. Its three
 * inner function classes fit together by type. MapCursorToLocalIds turns a cursor into local row
 * ids, ZipCreatePlannedActivitiesForDay pairs those ids with a day index and yields one Single per
 * id that loads the source through activityInfoRepository and builds the copy, and
 * MergeActivitiesIntoList joins those Singles into one list. The init block fills the injected
 * fields itself, so every field is set before any of these classes runs. The constructor values
 * are shared by every copy it builds.
 */
package velrato.android.activity_core.domain.db.activity.operation

import android.database.Cursor

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionMapper
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.injection.CommonInjector

import java.util.ArrayList
import java.util.UUID

import javax.inject.Inject

import rx.Single
import rx.functions.Func1
import rx.functions.Func2

/**
 * planDayIndex becomes each copy's dayId and localPlanInstanceId its planInstanceLocalId. forDay
 * fixes the date and the done state, and userWeight supplies both the userId and the weight used
 * for calories.
 */
class CreatePlannedActivitiesForDay(
        val planDefinitionLocalId: Long,
        val planDayIndex: Int,
        val localPlanInstanceId: Long,
        val forDay: Timestamp,
        val userWeight: UserWeight
) {

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityInfoRepository: ActivityInfoRepository

    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * A lateinit field throws when it is read before assignment, so all four are assigned here
     * rather than left to an injector. The component is built on the application component from
     * CommonInjector.
     */
    init {
        val component = DaggerActivityCoreDatabaseOperationComponent.builder()
                .commonComponent(CommonInjector.getApplicationComponent())
                .build() as DaggerActivityCoreDatabaseOperationComponent

        // The dependencies are wired up by hand from the component
        val repository = ActivityRepository()
        repository.activityMapper = component.activityMapper()
        activityRepository = repository

        // The info repository gets its own ActivityRepository, separate from the one stored in
        // activityRepository, plus definition and instruction repositories. The instruction mapper
        // is constructed directly, while the other mappers come from the component.
        val infoRepository = ActivityInfoRepository()
        val infoActivityRepository = ActivityRepository()
        infoActivityRepository.activityMapper = component.activityMapper()
        infoRepository.activityRepository = infoActivityRepository
        val definitionRepository = ActivityDefinitionRepository()
        definitionRepository.mapper = component.activityDefinitionMapper()
        infoRepository.activityDefinitionRepository = definitionRepository
        val instructionRepository = ActivityInstructionRepository()
        instructionRepository.mapper = ActivityInstructionMapper()
        infoRepository.activityInstructionRepository = instructionRepository
        component.activityCalorieCalculator()
        activityInfoRepository = infoRepository

        activityCalorieCalculator = component.activityCalorieCalculator()
        userDetails = component.userDetails()
    }

    /**
     * Walks the cursor from its current position to the end, collecting the _id column as Long,
     * and then closes it, so the caller must not read the cursor afterwards. A cursor with no rows
     * gives an empty list.
     */
    inner class MapCursorToLocalIds : Func1<Cursor, List<Long>> {
        override fun call(cursor: Cursor): List<Long> {
            val activityIds = ArrayList<Long>()
            while (cursor.moveToNext()) {
                activityIds.add(CursorHelper.getLong(cursor, ActivityTable.activityIdColumn))
            }
            cursor.close()
            return activityIds
        }
    }

    /**
     * Taking Number lets the List<Long> from MapCursorToLocalIds fit directly, because Kotlin's
     * List is covariant; the day index is truncated with toInt. The result holds one Single per
     * id, in the same order as the ids.
     */
    inner class ZipCreatePlannedActivitiesForDay : Func2<List<Number>, Number, List<Single<Activity?>>> {
        override fun call(activityLocalIds: List<Number>, dayIndexArg: Number): List<Single<Activity?>> {
            val dayIndex = dayIndexArg.toInt()
            return activityLocalIds.map { activityId ->
                activityInfoRepository.getByLocalId(activityId.toLong()).map { activityInfo ->
                    if (activityInfo == null) {
                        // A missing source yields a null element rather than an error, so the list
                        // keeps one entry per id until the merge step filters it out.
                        return@map null
                    }
                    // Any info that is found must carry an activity; a null here throws, and that
                    // Single ends in error.
                    val activity = activityInfo.activity!!

                    // With coaching features, a copy counts as done only when forDay falls on an
                    // earlier date than today. Without them, forDay's start of day is compared
                    // with the current instant, so a copy for today is done as well. For example,
                    // with forDay today, coaching gives false and non-coaching gives true.
                    val isDone = if (userDetails.hasCoachingFeatures) {
                        forDay.startOfDay().isBefore(Timestamp.now().startOfDay())
                    } else {
                        forDay.startOfDay().isBefore(Timestamp.now())
                    }
                    // Only with coaching features does the copy keep the source's remoteId, which
                    // is turned into a string for externalActivityId below; otherwise that field
                    // stays null.
                    val externalActivityId = if (userDetails.hasCoachingFeatures) {
                        activity.remoteId
                    } else {
                        null
                    }
                    // Calories come from the source info and userWeight only for done copies;
                    // copies that are not done start at 0.
                    val kcal = if (isDone) {
                        activityCalorieCalculator.calculateCalories(activityInfo, userWeight)
                    } else {
                        0
                    }

                    // Each copy gets a fresh random UUID and a timestamp on forDay's date at the
                    // current clock time. Its order is dayIndex plus the source's order,
                    // e.g. 2 + 3 = 5.
                    val now = Timestamp.now()
                    // The added offset is the number of milliseconds between now and its own
                    // midnight. At 14:30 that is 52,200,000 ms, added to forDay's midnight.
                    val timestamp = Timestamp.fromMillis(forDay.startOfDay().getMillis() + now.getMillis() - now.startOfDay().getMillis())
                    // The copy has no id, activityInstanceId, planInstanceId or eventId, is dirty
                    // and not deleted, and holds a new list made of each set's copy() rather than
                    // the source's list.
                    return@map Activity(
                            id = null,
                            activityInstanceId = null,
                            activityDefinitionId = activity.activityDefinitionId,
                            userId = userWeight.userId,
                            restAfterExercise = activity.restAfterExercise,
                            steps = activity.steps,
                            duration = activity.duration,
                            done = isDone,
                            kcal = kcal,
                            speed = activity.speed,
                            distance = activity.distance,
                            planInstanceLocalId = localPlanInstanceId,
                            planInstanceId = null,
                            planDefinitionLocalId = null,
                            planId = null,
                            dayId = planDayIndex,
                            ordinal = dayIndex + activity.ordinal, // the day index is offset by the planned order
                            timestamp = timestamp,
                            modified = now,
                            sets = activity.sets.map { it.copy() }.toMutableList(),
                            setType = activity.setType,
                            coachNote = activity.coachNote,
                            personalNote = activity.personalNote,
                            externalActivityId = externalActivityId?.toString(),
                            externalOrigin = activity.externalOrigin,
                            superset = activity.linkedToNextInOrder,
                            clientId = UUID.randomUUID().toString(),
                            eventId = null,
                            originalActivityInstanceId = activity.originalActivityInstanceId,
                            dirty = true,
                            deleted = false)
                }
            }
        }
    }

    inner class MergeActivitiesIntoList : Func1<List<Single<Activity?>>, Single<List<Activity>>> {
        override fun call(singles: List<Single<Activity?>>): Single<List<Activity>> {
            // An empty input returns a Single of an empty list at once instead of calling zip with
            // no sources.
            if (singles.isEmpty()) {
                return Single.just(ArrayList<Activity>())
            }

            // zip emits once every Single has succeeded and passes their results in input order;
            // an error in any one of them fails the whole list.
            return Single.zip(singles, {
                val activitiesList = mutableListOf<Activity>()
                for (activity in it) {
                    // A null from a missing activity info is skipped.
                    if (activity is Activity) {
                        activitiesList.add(activity)
                    }
                }

                activitiesList
            })
        }
    }
}
