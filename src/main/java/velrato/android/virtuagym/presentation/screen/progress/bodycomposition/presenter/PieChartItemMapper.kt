/*
 * Turns body metric records into pie chart slices, one per metric whose type has a definition in
 * the repository. For each metric, the definition supplies the label and number format, the
 * converter supplies the value in the active unit system, and the inherited getColorForType
 * supplies the color. Both injected fields must be set before either suspend method runs.
 */
package velrato.android.virtuagym.presentation.screen.progress.bodycomposition.presenter

import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.common.presentation.progress.detail.model.BodyMetricDefinitionRepository
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model.BodyCompositionMapper
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.chart.PieChartItem
import java.util.Locale
import javax.inject.Inject

class PieChartItemMapper @Inject constructor() : BodyCompositionMapper() {

    @Inject
    lateinit var bodyMetricUnitSystemConverter: BodyMetricUnitSystemConverter

    @Inject
    lateinit var repository: BodyMetricDefinitionRepository

    suspend fun mapBodyMetrics(bodyMetrics: List<BodyMetric>): List<PieChartItem> {
        return bodyMetrics
            .mapNotNull { bodyMetric ->
                mapToPieChartItem(bodyMetric)
            }
            .toList()
    }

    suspend fun mapToPieChartItem(bodyMetric: BodyMetric): PieChartItem? {
        // A metric whose type has no definition yields null, and mapBodyMetrics drops that null
        // through mapNotNull.
        val definition = repository.getByType(bodyMetric.type) ?: return null

        val label = definition.name
        val value = bodyMetricUnitSystemConverter.convertValue(bodyMetric, definition)
        // Formatting and then parsing rounds the value to the definition's format: with a format
        // of "%.1f", 23.46 becomes "23.5" and then 23.5f.
        val valueFormatted = String.format(Locale.ENGLISH, definition.increment.format, value)
        val floatValue = valueFormatted.replace(",", ".", false).toFloat()
        val chartColor = getColorForType(bodyMetric.type)

        return PieChartItem(label, floatValue, chartColor)
    }
}
