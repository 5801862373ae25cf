package velrato.android.common.presentation.widget.card.progress.model

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.bodymetric.BodyMetricRepository
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetric.BodyMetricMapper
import velrato.android.common.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.presentation.progress.detail.model.BodyMetricDefinitionRepository
import velrato.android.common.presentation.progress.detail.model.graph.GraphDayEntries
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrame
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrameSelector
import javax.inject.Inject

/** Reads what the progress card shows for one metric type. */
class ProgressCardModel @Inject constructor() {

    @Inject lateinit var bodyMetricMapper: BodyMetricMapper
    @Inject lateinit var bodyMetricDefinitionRepository: BodyMetricDefinitionRepository
    @Inject lateinit var bodyMetricRepository: BodyMetricRepository
    @Inject lateinit var bodyMetricUnitSystemConverter: BodyMetricUnitSystemConverter
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var timeFrameSelector: TimeFrameSelector

    /**
     * The card's data. [metrics] are newest first; [delta] is the change from the oldest to the
     * newest metric in the user's unit system, null with fewer than two metrics.
     */
    class Data(
        val definition: BodyMetricDefinition,
        val timeFrame: TimeFrame,
        val metrics: List<BodyMetric>,
        val delta: Float?,
        val graphEntries: GraphDayEntries
    )

    /** The data of metric type [type] over all time; fails when the type has no definition. */
    suspend fun fetchData(type: String): Data {
        val definition = bodyMetricDefinitionRepository.getByType(type)
            ?: throw IllegalArgumentException("No body metric definition for type $type")
        val timeFrame = timeFrameSelector.generateAllTimeFrameBySelectedType(type)
        val metrics = bodyMetricRepository.findByTypeWithinTimeFrameForUser(type, timeFrame, userDetails.userId)
        val delta = if (metrics.size >= 2) {
            bodyMetricUnitSystemConverter.convertValue(metrics.last(), definition) -
                bodyMetricUnitSystemConverter.convertValue(metrics.first(), definition)
        } else {
            null
        }
        return Data(definition, timeFrame, metrics.reversed(), delta, bodyMetricMapper.toGraphEntries(metrics, definition) ?: GraphDayEntries())
    }
}
