/*
 * Builds new Activity objects, each paired with its ActivityDefinition in an ActivityInfo, either
 * for a calendar day or for a plan's workout day, and copies planned activities. For each
 * definition remote id, three asynchronous lookups (the definition, the user's latest activity for
 * it, and an order number) are zipped into a Func3 inner class. That class fills in targets from
 * the latest activity first, then from the definition's defaults, then from fixed fallbacks,
 * through the companion resolve helpers. Several ids are combined by ZipActivityInfos into one
 * list in input order. All injected lateinit fields must be set before any public method or inner
 * class runs.
 */
package velrato.android.activity_core.domain.model.activity

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Velocity
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.user.UserWeight

import java.util.UUID
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import rx.Single
import rx.functions.Func3
import rx.functions.FuncN

class ActivityFactory @Inject constructor() {

    /**
     * Repository lookups return Singles that are zipped rather than read directly.
     */
    @Inject
    lateinit var definitionRepository: ActivityDefinitionRepository
    @Inject
    lateinit var activityRepository: ActivityRepository

    /**
     * Units give zero-valued placeholders in the user's chosen units when nothing can be copied
     * from an earlier activity.
     */
    @Inject
    lateinit var velocityUnit: VelocityUnit
    @Inject
    lateinit var distanceUnit: DistanceUnit
    @Inject
    lateinit var weightUnit: WeightUnit

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Used only on the day path; the workout path leaves calories untouched.
     */
    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator
    @Inject
    lateinit var activityDurationCalculator: ActivityDurationCalculator

    companion object {

        /**
         * Non-strength definitions get no sets. A non-empty set list on the latest activity is
         * returned as is, so previous weights carry over. Otherwise the sets are built from the
         * definition according to its set type, always with zero weight.
         */
        @JvmStatic
        private fun resolveSets(factory: ActivityFactory, existing: Activity?, definition: ActivityDefinition): List<StrengthSet> {
            if (!definition.isStrength()) {
                return emptyList()
            }

            if (existing != null && existing.sets.isNotEmpty()) {
                return existing.sets
            }

            // Without configured values, fall back to three default sets
            when (definition.setType) {
                // With no reps configured, this builds 12, 10 and 8 reps, each followed by 30
                // seconds of rest. Otherwise it builds one set per entry. For example, reps [10,
                // 10] with a rest period defined only at index 0 of 60 gives (10, rest 60) and
                // (10, rest 30).
                SetType.REPS -> {
                    val reps = definition.repsPerSet
                    val strengthSets = ArrayList<StrengthSet>()
                    if (reps == null || reps.isEmpty()) {
                        val weightVal = Weight(0.0f, factory.weightUnit)
                        strengthSets.add(StrengthSet(12, weightVal, SetType.REPS, 30))
                        strengthSets.add(StrengthSet(10, weightVal, SetType.REPS, 30))
                        strengthSets.add(StrengthSet(8, weightVal, SetType.REPS, 30))
                    } else {
                        val weightValZero = Weight(0.0f, factory.weightUnit)
                        for (i in reps.indices) {
                            val value = reps[i]
                            val restTime = if (definition.hasRestPeriod(i)) {
                                definition.getRestPeriod(i)
                            } else {
                                30
                            }

                            strengthSets.add(StrengthSet(value, weightValZero, SetType.REPS, restTime))
                        }
                    }
                    return strengthSets
                }

                SetType.SECONDS -> {
                    val seconds = definition.secondsPerSet
                    val strengthSets = ArrayList<StrengthSet>()
                    if (seconds == null || seconds.isEmpty()) {
                        val weightVal = Weight(0.0f, factory.weightUnit)
                        strengthSets.add(StrengthSet(30, weightVal, SetType.SECONDS, 30))
                        strengthSets.add(StrengthSet(30, weightVal, SetType.SECONDS, 30))
                        strengthSets.add(StrengthSet(30, weightVal, SetType.SECONDS, 30))
                    } else {
                        val weightVal = Weight(0.0f, factory.weightUnit)
                        for (i in seconds.indices) {
                            // Entries must be non-null; a null entry throws NullPointerException
                            // here.
                            val value = seconds[i]!!
                            val restTime = if (definition.hasRestPeriod(i)) {
                                definition.getRestPeriod(i)
                            } else {
                                30
                            }

                            strengthSets.add(StrengthSet(value, weightVal, SetType.SECONDS, restTime))
                        }
                    }
                    return strengthSets
                }
                else -> {
                    return emptyList()
                }
            }
        }

        /**
         * Takes the latest activity's restAfterExercise only when it is positive, so zero or null
         * falls through. Next comes the definition's default target time when it is flagged as
         * present, and 30 otherwise. The result fills the same Activity constructor slot that
         * createActivityForPlan fills from restAfterExercise.
         */
        @JvmStatic
        private fun resolveTargetMinutes(factory: ActivityFactory, existing: Activity?, definition: ActivityDefinition): Int {
            if (existing != null) {
                if (existing.restAfterExercise != null && existing.restAfterExercise!! > 0) {
                    return existing.restAfterExercise!!
                }
            }

            if (definition.hasDefaultTargetTime.value) {
                return definition.defaultTargetTime
            } else {
                return 30
            }
        }

        /**
         * Non-cardio definitions always get a zero duration. For cardio, a positive earlier
         * duration wins, then the definition default, then 1800 seconds, which is 30 minutes.
         */
        @JvmStatic
        private fun resolveDuration(factory: ActivityFactory, existing: Activity?, definition: ActivityDefinition): Duration {
            if (!definition.isCardio()) {
                return Duration(0L, TimeUnit.SECONDS)
            }

            if (existing != null && existing.duration.inSeconds() > 0) {
                return existing.duration
            } else if (definition.hasDefaultDuration.value) {
                return definition.defaultDuration
            } else {
                return Duration(1800, TimeUnit.SECONDS)
            }
        }

        /**
         * For cardio, the earlier velocity is copied whenever a latest activity exists, even if it
         * is zero. With no earlier activity, or for non-cardio, it is zero in the injected unit.
         */
        @JvmStatic
        private fun resolveVelocity(factory: ActivityFactory, existing: Activity?, definition: ActivityDefinition): Velocity {
            if (definition.isCardio() && existing != null) {
                return existing.velocity
            } else {
                return Velocity(0.0f, factory.velocityUnit)
            }
        }

        /**
         * Same rule as resolveVelocity: an earlier cardio distance is copied whenever it exists,
         * otherwise zero in the injected unit.
         */
        @JvmStatic
        private fun resolveDistance(factory: ActivityFactory, existing: Activity?, definition: ActivityDefinition): Distance {
            if (definition.isCardio() && existing != null) {
                return existing.distance
            } else {
                return Distance(0.0f, factory.distanceUnit)
            }
        }
    }

    /**
     * Null ids mark the result as a new record, and it gets a fresh UUID and the current
     * timestamp. Targets, day, ordinal, notes and superset are copied from the planned activity,
     * and it is linked to the given plan definition.
     */
    fun createActivityForPlan(planActivity: Activity, planDefinitionLocalId: Long): Activity {
        val currentTimestamp = Timestamp.Factory.now()
        // Each set keeps its amount, type, rest period and weight unit, but its weight is reset to
        // zero.
        val sanitizedSets = planActivity.sets.map { set ->
            StrengthSet(set.amount, Weight(0F, set.weight.unit), set.type, set.restPeriod)
        }
        return Activity(
            null, null, planActivity.activityDefinitionId, null, planActivity.restAfterExercise, planActivity.steps,
            planActivity.duration, false, 0, planActivity.velocity, planActivity.distance, null, null,
            planDefinitionLocalId, null, planActivity.dayId, planActivity.ordinal, null,
            currentTimestamp, sanitizedSets.toMutableList(), planActivity.setType, planActivity.coachNote,
            planActivity.personalNote, null, null, planActivity.superset, UUID.randomUUID().toString(),
            planActivity.eventId, null, true, false
        )
    }

    /**
     * The user weight is read once at call time and used for the owner id and the calorie
     * calculation. Single.zip emits only after all three lookups succeed, and fails if any one of
     * them fails.
     */
    fun getActivityInfoForDay(definitionRemoteId: Long, day: Timestamp): Single<ActivityInfo> {
        val userWeight = userDetails.userWeight
        val userId = userWeight.userId
        val definition = definitionRepository.findByRemoteId(definitionRemoteId)
        val existing = activityRepository.findLatestByActivityDefinition(userId, definitionRemoteId)
        val nextActivityOrder = activityRepository.findNextOrderForDay(userId, day)

        val zipIntoActivityInfo = ZipIntoActivityInfoForDay(userWeight, day)
        return Single.zip(definition, existing, nextActivityOrder, zipIntoActivityInfo)
    }

    /**
     * The next order is looked up once, then handed out consecutively. With next order 5 and ids
     * [a, b, c], the activities get orders 5, 6 and 7.
     */
    fun getActivityInfosForDefinitions(userWeight: UserWeight, definitionRemoteIds: List<Long>, day: Timestamp): Single<List<ActivityInfo>> {
        val userId = userWeight.userId
        return activityRepository.findNextOrderForDay(userId, day).flatMap { nextOrderInteger ->
            var nextActivityOrder = nextOrderInteger
            val singles: MutableList<Single<*>> = ArrayList()

            for (activityDefinitionId in definitionRemoteIds) {
                val definition = definitionRepository.findByRemoteId(activityDefinitionId)
                val existing = activityRepository.findLatestByActivityDefinition(userId, activityDefinitionId)
                val nextOrder = Single.just(nextActivityOrder)
                singles.add(Single.zip(definition, existing, nextOrder, ZipIntoActivityInfoForDay(userWeight, day)))

                // Incrementing after each id is what keeps two definitions from sharing an order.
                nextActivityOrder++
            }

            // An empty id list yields an empty list directly instead of zipping nothing.
            if (singles.isEmpty()) {
                Single.just(ArrayList<ActivityInfo>())
            } else {
                Single.zip(singles, ZipActivityInfos())
            }
        }
    }

    /**
     * New activities of the definitions for a day of a workout, with orders counted up from
     * nextActivityOrder in list order.
     */
    fun createActivitiesForWorkout(definitionRemoteIds: List<Long>, planDefinitionLocalId: Long, planDefinitionDayId: Int,
                                   nextActivityOrder: Int): Single<List<ActivityInfo>> {
        val userId = userDetails.userId.toLong()
        val singles: List<Single<*>> = definitionRemoteIds.mapIndexed { index, activityDefinitionId ->
            Single.zip(
                definitionRepository.findByRemoteId(activityDefinitionId),
                activityRepository.findLatestByActivityDefinition(userId, activityDefinitionId),
                Single.just(nextActivityOrder + index),
                ZipIntoActivityInfoForWorkout(planDefinitionLocalId, planDefinitionDayId)
            )
        }
        // An empty id list short-circuits to an empty list instead of zipping nothing.
        return if (singles.isEmpty()) Single.just(emptyList()) else Single.zip(singles, ZipActivityInfos())
    }

    /**
     * Zip results arrive in the same order as the zipped Singles, so the list matches the order of
     * the input ids. Any argument that is not an ActivityInfo throws ClassCastException.
     */
    inner class ZipActivityInfos : FuncN<List<ActivityInfo>> {

        override fun call(vararg args: Any?): List<ActivityInfo> {
            val activityInfos = ArrayList<ActivityInfo>()
            for (arg in args) {
                val activityInfo = arg as ActivityInfo
                activityInfos.add(activityInfo)
            }
            return activityInfos
        }

    }

    /**
     * Although day is declared nullable, call requires it to be non-null, because it is
     * dereferenced with !!.
     */
    inner class ZipIntoActivityInfoForDay(val userWeight: UserWeight, val day: Timestamp?) : Func3<ActivityDefinition, Activity?, Int, ActivityInfo> {

        override fun call(definition: ActivityDefinition, existing: Activity?, nextActivityOrder: Int): ActivityInfo {
            val definitionId = definition.remoteId
            val targetTime = resolveTargetMinutes(this@ActivityFactory, existing, definition)
            val duration = resolveDuration(this@ActivityFactory, existing, definition)
            val velocity = resolveVelocity(this@ActivityFactory, existing, definition)
            val distance = resolveDistance(this@ActivityFactory, existing, definition)
            val day = this.day!!
            // True for today and for any earlier day, since their start lies before the current
            // instant.
            val isBetterThanToday = day.startOfDay().isBefore(Timestamp.Factory.now())
            // With coaching features, only days before today count as started on the device;
            // without them, today counts as well. For example, when day is today this gives false
            // with coaching and true without.
            val startedOnDevice = if (userDetails.hasCoachingFeatures) day.startOfDay().isBefore(Timestamp.Factory.now().startOfDay()) else isBetterThanToday
            // The activity is stamped with the end of the chosen day, while workoutDateTime
            // records the moment of creation.
            val dayTimestamp = day.endOfDay()
            val workoutDateTime = Timestamp.Factory.now()
            val sets = resolveSets(this@ActivityFactory, existing, definition)
            // A set type stored on the latest activity takes precedence over the definition's.
            val setType = existing?.setType ?: definition.setType

            val activity = Activity(
                null, null, definitionId, userWeight.userId, targetTime, null, duration, startedOnDevice, 0, velocity,
                distance, null, null, null, null, null, nextActivityOrder, dayTimestamp, workoutDateTime,
                sets.toMutableList(), setType, null, null, null, null, false, UUID.randomUUID().toString(), null,
                null, true, false
            )

            val info = ActivityInfo(activity, definition)
            // Calories need both the built activity and its definition, so they are computed after
            // the ActivityInfo exists and then written back. markAsChanged follows so that the set
            // value is flagged.
            val calories = activityCalorieCalculator.calculateCalories(info, userWeight)
            info.activity!!.calories = calories
            info.activity!!.markAsChanged()
            return info
        }
    }

    /**
     * Unlike the day path, this sets no day timestamp, zero steps and startedOnDevice false. It
     * links the activity to the plan definition and plan day, zeroes all set weights, and computes
     * no calories.
     */
    inner class ZipIntoActivityInfoForWorkout(val planDefinitionLocalId: Long, val planDefinitionDayId: Int) : Func3<ActivityDefinition, Activity?, Int, ActivityInfo> {

        override fun call(definition: ActivityDefinition, existing: Activity?, nextActivityOrder: Int): ActivityInfo {
            val definitionId = definition.remoteId
            val userId = userDetails.userId.toLong()
            val targetTime = resolveTargetMinutes(this@ActivityFactory, existing, definition)
            val duration = resolveDuration(this@ActivityFactory, existing, definition)
            val velocity = resolveVelocity(this@ActivityFactory, existing, definition)
            val distance = resolveDistance(this@ActivityFactory, existing, definition)
            val workoutDateTime = Timestamp.Factory.now()
            val existingSets = resolveSets(this@ActivityFactory, existing, definition)

            // Weights are zeroed here because resolveSets may return the earlier activity's sets
            // with their real weights. Each weight keeps its unit.
            val zeroSets: MutableList<StrengthSet> = ArrayList()
            for (set in existingSets) {
                val weight = Weight(0F, set.weight.unit)
                zeroSets.add(StrengthSet(set.amount, weight, set.type, set.restPeriod))
            }

            val setType = existing?.setType ?: definition.setType

            val activity = Activity(
                null, null, definitionId, userId, targetTime, 0, duration, false, 0, velocity, distance, null, null,
                planDefinitionLocalId, null, planDefinitionDayId, nextActivityOrder, null, workoutDateTime,
                zeroSets.toMutableList(), setType, null, null, null, null, false, UUID.randomUUID().toString(), null,
                null, true, false
            )

            return ActivityInfo(activity, definition)
        }

    }

}
