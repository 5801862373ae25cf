/*
 * Supplies data for the progress tracker detail screen by combining the injected repositories and
 * mappers for the user held in userDetails. getGraphEntries loads the metrics of one definition
 * within a time frame, stores them in bodyMetrics and maps them to graph entries, while
 * getBodyMetricByType fetches the latest single metric of a type. The class also holds list state
 * shared with its callers: a metrics cache and the selection made in edit mode. All injected
 * fields must be set before any method runs.
 */
package velrato.android.common.presentation.progress.detail.model

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.db.bodymetric.BodyMetricRepository
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetric.BodyMetricMapper
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.presentation.progress.detail.model.graph.GraphDayEntries
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrame
import javax.inject.Inject

class ProgressTrackerDetailInteractor @Inject constructor() {

    @Inject
    lateinit var bodyMetricDefinitionRepository: BodyMetricDefinitionRepository

    @Inject
    lateinit var bodyMetricRepository: BodyMetricRepository

    @Inject
    lateinit var bodyMetricDataMapper: BodyMetricDataMapper

    @Inject
    lateinit var bodyMetricMapper: BodyMetricMapper

    @Inject
    lateinit var userDetails: UserDetails

    var bodyMetrics: List<BodyMetric> = emptyList()
    /**
     * Counts the cache list, not bodyMetrics, so it changes only when callers edit the list
     * exposed through cache.
     */
    val metricCount: Int
        get() = metricsCache.size

    private val metricsCache = mutableListOf<BodyMetric>()

    /** Cached metrics; cleared when the list must be read again. */
    val cache: MutableList<BodyMetric> get() = metricsCache

    /** The metrics checked in edit mode. */
    val selectedBodyMetrics: MutableList<BodyMetric> = mutableListOf()

    fun getSelectedCount(): Int = selectedBodyMetrics.size

    suspend fun getGraphEntries(bodyMetricDefinition: BodyMetricDefinition, timeFrame: TimeFrame): GraphDayEntries? {
        val dataList = bodyMetricRepository.findByTypeWithinTimeFrameForUser(
            bodyMetricDefinition.type,
            timeFrame,
            userDetails.userId
        ).also {
            // Side effect: the raw list from the latest graph query replaces bodyMetrics, even
            // when the mapper then returns null.
            bodyMetrics = it
        }
        return bodyMetricMapper.toGraphEntries(dataList, bodyMetricDefinition)
    }

    suspend fun getBodyMetricByType(type: String): BodyMetric? {
        // Filters by the user id from userDetails, so only that user's metrics are considered.
        return bodyMetricRepository.findLatestByTypeForUser(type, userDetails.userId)
    }
}
