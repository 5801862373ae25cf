/*
 * Saves the contents of a parsed QR payload as activities and body metrics. insertActivities finds
 * the next free order slot for today, and mapJsonToActivities turns each entry into an Activity,
 * converting its distance, velocity and set weights into the user's units. insertBodymetrics
 * converts each metric value into the user's unit system, builds the metric, logs one analytics
 * event per metric and inserts them all. firstBodyMetricType is state that insertBodymetrics sets
 * and the caller reads afterwards.
 */
package velrato.android.virtuagym.presentation.screen.scanner

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Velocity
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DistanceConverter
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetric.BodyMetricFactory
import velrato.android.common.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.virtuagym.presentation.screen.scanner.model.QrCodeContentActivityJsonModel
import velrato.android.virtuagym.presentation.screen.scanner.model.QrCodeContentBodymetricJsonModel
import velrato.android.virtuagym.presentation.screen.scanner.model.QrContentJsonModel
import kotlinx.coroutines.rx1.await
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.abs

/**
 * Dependencies are field-injected and the constructor is empty, so every lateinit field must be
 * injected before any method is called.
 */
class JsonQrContentInteractor @Inject constructor() {
    /**
     * Holds the type of the first metric with a non-null type. It is only assigned while null and
     * this class never resets it, so a reused instance keeps the value from an earlier payload.
     */
    var firstBodyMetricType: String? = null

    @Inject
    lateinit var activityFactory: ActivityFactory

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var bodyMetricDataMapper: BodyMetricDataMapper

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var bodyMetricFactory: BodyMetricFactory

    @Inject
    lateinit var bodyMetricUnitSystemConverter: BodyMetricUnitSystemConverter

    @Inject
    lateinit var velocityUnit: VelocityUnit

    @Inject
    lateinit var distanceConverter: DistanceConverter

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Returns the count reported by insertActivitiesAsync. A null or empty activity list skips the
     * order lookup, and an empty list is still passed to the mapper.
     */
    suspend fun insertActivities(jsonModel: QrContentJsonModel): Int {
        val activities: MutableList<Activity> = arrayListOf()

        jsonModel.activities?.let { jsonActivities ->
            if (jsonActivities.isNotEmpty()) {
                // The user id is turned into a Long for the order lookup. The lookup uses the
                // current timestamp, so new activities follow today's existing ones.
                val userId = userDetails.userId
                // We're adding them to the end of the current day order.
                val nextOrderForDay = activityRepository.findNextOrderForDayAsync(userId.toLong(), Timestamp.factory.now())
                activities.addAll(mapJsonToActivities(jsonActivities, nextOrderForDay))
            }
        }

        return activityDataMapper.insertActivitiesAsync(activities)
    }

    /**
     * Returns the count from the body metric insert. Entries without a type produce no metric and
     * are skipped silently.
     */
    suspend fun insertBodymetrics(jsonModel: QrContentJsonModel): Int {
        val bodyMetrics: MutableList<BodyMetric> = arrayListOf()

        jsonModel.bodyMetrics?.let { jsonBodymetrics ->
            jsonBodymetrics.forEach {
                var bodyMetric: BodyMetric? = null
                val type = it.type
                if (type != null) {
                    // Setting this only when it is still null keeps the first typed metric across
                    // the whole payload, even when later entries have other types.
                    if (firstBodyMetricType == null) {
                        firstBodyMetricType = type
                    }

                    var value = it.value
                    val unit = it.unit
                    // When the unit is null, the raw value is used as it is.
                    if (unit != null) {
                        val converter = bodyMetricUnitSystemConverter
                        // Only convert when the scanned unit differs from the user's unit system
                        if (unit != converter.userDetails.weightUnit.initial &&
                            unit != converter.userDetails.distanceUnit.initial &&
                            !(unit == "cm" && converter.userDetails.isMetric) &&
                            !(unit == "inch" && !converter.userDetails.isMetric)
                        ) {
                            // The guard above skips conversion when the unit is already the user's
                            // weight or distance initial, or is cm for a metric user or inch for
                            // an imperial one. For example, "cm" 180 for an imperial user becomes
                            // 180 / 2.54 ≈ 70.87. Both cm and inch take abs first, so a negative
                            // value comes out positive. Units not listed keep their value.
                            value = when (unit) {
                                "lbs" -> converter.weightConverter.lbsToKg(value)
                                "kg" -> converter.weightConverter.kgToLbs(value)
                                "cm" -> abs(value) * 1f / 2.54f
                                "inch" -> abs(value) * 2.54f
                                "km" -> converter.distanceConverter.toMiles(value)
                                "mls" -> converter.distanceConverter.toKilometers(value)
                                else -> value
                            }
                        }
                    }

                    // Now in the user's units, the value takes the unit its definition shows, as a typed one does.
                    val definition = bodyMetricUnitSystemConverter.repository.getByType(type)
                    // If a definition is registered for the type, the metric is built from that
                    // definition. Otherwise it is built from the bare type string.
                    bodyMetric = if (definition != null) bodyMetricFactory.create(definition, value, Timestamp.factory.now())
                        else bodyMetricFactory.createBodyMetric(type, value, Timestamp.factory.now())
                }

                bodyMetric?.let { bodyMetrics.add(it) }
            }
        }

        // One analytics event is logged per metric before the insert, so events are sent even when
        // the insert fails afterwards.
        for (bodyMetric in bodyMetrics) {
            val parameters = AnalyticsParameterBuilder()
            parameters.add(AnalyticsParameterEvent.CONTENT_NAME, bodyMetric.name)
            parameters.add(AnalyticsParameterEvent.SOURCE, "qr_scanner")
            analyticsInteractor.logEvent(AnalyticsEvent.ACTION_ADD_BODY_METRIC_MEASUREMENT, parameters)
        }

        // await suspends until the Rx1 insert emits, which bridges it into this coroutine.
        return bodyMetricDataMapper.insertAll(bodyMetrics).await()
    }

    /**
     * Entries without activityDefinitionId are skipped and do not use up an order number. Kept
     * entries get consecutive orders starting at nextOrderForDay.
     */
    suspend fun mapJsonToActivities(
        activities: List<QrCodeContentActivityJsonModel>,
        nextOrderForDay: Int
    ): List<Activity> {
        val result: MutableList<Activity> = arrayListOf()
        var currentOrder = nextOrderForDay
        activities.forEach { activityJsonModel ->
            activityJsonModel.activityDefinitionId?.let { activityDefinitionId ->
                val query = activityDefinitionRepository.newQueryBuilder()
                    .from("activitydef")
                    .where("actdefid")
                    .equalTo(activityDefinitionId)
                    .build()

                // Only the first row returned for the id query is used as the activity's
                // definition.
                val activityDefinition = activityDefinitionRepository
                    .query(query.sql, activityDefinitionRepository.mapper)
                    .first()

                // These defaults stay in place for every field the payload leaves out: zero
                // duration, velocity and distance, no sets, and REPS type.
                var duration = Duration(0, TimeUnit.SECONDS)
                var velocity = Velocity(0f, velocityUnit)
                var distance = Distance(0f, userDetails.distanceUnit)
                val setsList: MutableList<StrengthSet> = arrayListOf()
                var repsOrTimeType = SetType.REPS

                activityJsonModel.durationSeconds?.let {
                    duration = Duration(it, TimeUnit.SECONDS)
                }

                var reps = 0
                activityJsonModel.reps?.let {
                    reps = it
                }

                activityJsonModel.distanceValue?.let { distanceValue ->
                    var distanceUnit = DistanceUnit.KM
                    // Any unit name other than "mi", including null, is read as kilometres.
                    if (activityJsonModel.distanceUnitName == "mi") {
                        distanceUnit = DistanceUnit.MILES
                    }

                    var convertedValue = distanceValue
                    // The distance is converted only when the scanned unit differs from the user's
                    // distance unit. The stored Distance always carries the user's unit.
                    if (distanceUnit != distanceConverter.userDetails.distanceUnit) {
                        if (distanceUnit == DistanceUnit.KM) { // We need miles so convert
                            convertedValue = distanceConverter.toMiles(convertedValue)
                        } else if (distanceUnit == DistanceUnit.MILES) { // We need km so convert
                            convertedValue = distanceConverter.toKilometers(convertedValue)
                        }
                    }

                    distance = Distance(convertedValue, distanceConverter.userDetails.distanceUnit)
                    if (duration.inSeconds() > 0L) {
                        // Velocity is distance per hour. For example, 5 over 1800 s gives 5 / 0.5
                        // = 10. With zero duration it stays 0, which avoids dividing by zero.
                        val calculatedVelocity = distance.value / (duration.inSeconds() / 3600f)
                        velocity = Velocity(calculatedVelocity, velocityUnit)
                    }
                }

                activityJsonModel.setReps?.let { setReps ->
                    var setWeightUnit = WeightUnit.KG
                    // A timeBasedFlag of 1 or more makes every set, and the activity itself,
                    // SECONDS-based.
                    if ((activityJsonModel.timeBasedFlag ?: 0) >= 1) {
                        repsOrTimeType = SetType.SECONDS
                    }
                    if (activityJsonModel.weightUnitName == "lbs") {
                        setWeightUnit = WeightUnit.LBS
                    }

                    // Weights are matched to sets by index. With setReps [10, 8, 6] and weights
                    // [50, 55], the third set gets weight 0.
                    setReps.forEachIndexed { index, setRepsValue ->
                        var weight = Weight(0f, setWeightUnit)
                        activityJsonModel.weights?.let { weights ->
                            if (index < weights.size) {
                                weight = Weight(weights[index].toFloat(), setWeightUnit)
                            }
                        }
                        // Each set weight is converted into the user's weight unit before it is
                        // stored.
                        val convertedWeight = userDetails.convertWeight(weight)
                        setsList.add(StrengthSet(setRepsValue, convertedWeight, repsOrTimeType, 30))
                    }
                }

                // Each activity gets a fresh random UUID, and its two timestamps are both set to
                // now.
                val activity = Activity(
                    null,
                    null,
                    activityDefinitionId,
                    activityFactory.userDetails.userId.toLong(),
                    30,
                    0,
                    duration,
                    true,
                    reps,
                    velocity,
                    distance,
                    null,
                    null,
                    null,
                    null,
                    null,
                    currentOrder,
                    Timestamp.factory.now(),
                    Timestamp.factory.now(),
                    setsList.toMutableList(),
                    repsOrTimeType,
                    null,
                    null,
                    null,
                    null,
                    false,
                    UUID.randomUUID().toString(),
                    null,
                    null,
                    true,
                    false
                )

                // ActivityInfo pairs the new activity with its definition row, as the calorie
                // calculator needs both.
                val activityInfo = ActivityInfo(activity, activityDefinition)
                // Calories are calculated only when no reps were given.
                if (reps == 0) {
                    activity.calories = activityFactory.activityCalorieCalculator.calculateCalories(activityInfo)
                }
                // This runs after the calorie step, so calories are computed while the duration is
                // still zero. Only then is the missing duration estimated from the activity and
                // the definition type.
                if ((duration.inSeconds() == 0L)) {
                    activity.duration = activityFactory.activityDurationCalculator.calculate(
                        activity,
                        activityDefinition.type,
                        false
                    )
                }

                result.add(activity)
                // The order only advances for activities that were actually added to the result.
                currentOrder++
            }
        }

        return result
    }
}
