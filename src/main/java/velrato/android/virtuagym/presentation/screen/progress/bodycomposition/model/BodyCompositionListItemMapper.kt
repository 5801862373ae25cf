/*
 * Turns one body metric into a list row. It looks up the metric's definition, formats the value
 * with its unit, and takes the colour for the type from the base mapper.
 */
package velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model

import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.presentation.progress.detail.model.BodyMetricDefinitionRepository
import velrato.android.common.presentation.progress.detail.model.BodyMetricValueUnitFormatter
import javax.inject.Inject

/**
 * Maps a body metric to a list row; metrics without a definition give no row.
 */
class BodyCompositionListItemMapper @Inject constructor() : BodyCompositionMapper() {

    @Inject
    lateinit var definitionRepository: BodyMetricDefinitionRepository

    @Inject
    lateinit var valueUnitFormatter: BodyMetricValueUnitFormatter

    /**
     * Suspending, so callers need a coroutine; a type with no definition returns null.
     */
    suspend fun map(bodyMetric: BodyMetric, factory: BodyCompositionListItemFactory): BodyCompositionListItem? {
        val definition = definitionRepository.getByType(bodyMetric.type) ?: return null
        // The raw metric value serves as the percentage, and the factory formats it with one
        // decimal, so 23.46 becomes "23.5 %".
        return factory.create(bodyMetric.type, definition.name, valueUnitFormatter.format(bodyMetric, definition), bodyMetric.value, getColorForType(bodyMetric.type))
    }
}
