package velrato.android.common.domain.model.bodymetric

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.presentation.progress.detail.model.BodyMetricDefinitionRepository
import javax.inject.Inject

/**
 * Creates new, not yet stored body metrics for the current user. A value entered for a
 * definition is kept in the unit the user sees it in; [BodyMetricUnitSystemConverter] converts it
 * when it is read.
 */
class BodyMetricFactory @Inject constructor() {

    @Inject
    lateinit var bodyMetricUnitSystemConverter: BodyMetricUnitSystemConverter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var bodyMetricDefinitionRepository: BodyMetricDefinitionRepository

    /** A metric of [definition], logged at [timestamp]; [manual] tells whether the user typed it. */
    fun create(definition: BodyMetricDefinition, value: Float, timestamp: Timestamp, manual: Boolean = true): BodyMetric {
        val unit = bodyMetricUnitSystemConverter.getUnitForDefinition(definition)
        return BodyMetric(null, null, userDetails.userId.toLong(), definition.type, value, unit, timestamp, Timestamp.now(), manual, false)
            .also { it.name = definition.name }
    }

    /** A metric of type [type] measured by a device or scanner, in the metric unit of its type. */
    fun create(type: String, value: Float, timestamp: Timestamp, unit: String = "", manual: Boolean = false): BodyMetric =
        BodyMetric(null, null, userDetails.userId.toLong(), type, value, unit, timestamp, Timestamp.now(), manual, false)

    /** A metric the user entered outside the progress screens (onboarding, QR codes). */
    fun createBodyMetric(type: String, value: Float, timestamp: Timestamp): BodyMetric = create(type, value, timestamp, "", true)
}
