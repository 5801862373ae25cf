/*
 * Loads and caches the user's latest body composition measurements for the card. updateData fills
 * three cached lists from the repositories. The pie chart and list getters reuse those lists and
 * load only while items is empty. Water and weight are looked up fresh on every call instead of
 * being cached.
 */
package velrato.android.virtuagym.presentation.widget.card.bodycomposition.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.bodymetric.BodyMetricRepository
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.presentation.progress.detail.model.BodyMetricDefinitionRepository
import velrato.android.common.presentation.progress.detail.model.BodyMetricValueUnitFormatter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model.BodyCompositionListItem
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model.BodyCompositionListItemFactory
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model.BodyCompositionListItemMapper
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.presenter.PieChartItemMapper
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.chart.PieChartItem
import javax.inject.Inject

/**
 * The user's latest body composition: fat, muscle and bone for the chart and list, water and
 * weight beside them.
 */
class BodyCompositionInteractor @Inject constructor() {

    @Inject lateinit var pieChartItemMapper: PieChartItemMapper
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var listItemMapper: BodyCompositionListItemMapper
    @Inject lateinit var listItemFactory: BodyCompositionListItemFactory
    @Inject lateinit var valueUnitFormatter: BodyMetricValueUnitFormatter
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var bodyMetricRepository: BodyMetricRepository
    @Inject lateinit var definitionRepository: BodyMetricDefinitionRepository
    @Inject lateinit var unitSystemConverter: BodyMetricUnitSystemConverter

    /**
     * The latest measurement of each chart metric; filled by [updateData].
     */
    var items: List<BodyMetric> = emptyList()

    /**
     * Mapped from items by updateData, so it matches the last load.
     */
    var pieChartItems: List<PieChartItem> = emptyList()

    /**
     * One entry per allMetrics type, in that order, with null where the repository has no
     * definition. It includes water, which items does not.
     */
    var bodyMetricDefinitions: List<BodyMetricDefinition?> = emptyList()

    /**
     * The chart metrics the user tracks.
     */
    val enabledMetrics: List<String>
        get() = allMetrics.filter { it in VelratoAppBase.prefs.getTrackedBodyMetricTypes() }

    /**
     * Types with no measurement are dropped: if only fat and bone mass were measured, items has
     * two entries. The pie chart items are built last, from the items just loaded.
     */
    suspend fun updateData() {
        items = chartMetrics.mapNotNull { bodyMetricRepository.findLatestByTypeForUser(it, userDetails.userId) }
        bodyMetricDefinitions = allMetrics.map { definitionRepository.getByType(it) }
        pieChartItems = pieChartItemMapper.mapBodyMetrics(items)
    }

    /**
     * With no stored measurements, items stays empty, so every call queries the repositories
     * again.
     */
    suspend fun getPieChartItemsForBodyMetrics(): List<PieChartItem> {
        if (items.isEmpty()) updateData()
        return pieChartItems
    }

    suspend fun getListItemsForBodyMetrics(): MutableList<BodyCompositionListItem> {
        if (items.isEmpty()) updateData()
        // Measurements the mapper returns null for are left out of the list.
        return items.mapNotNull { listItemMapper.map(it, listItemFactory) }.toMutableList()
    }

    /**
     * The latest body water percentage; throws when none was measured.
     */
    suspend fun getBodyWater(): Float =
        bodyMetricRepository.findLatestByTypeForUser(WATER, userDetails.userId)?.value ?: throw NoSuchElementException(WATER)

    /**
     * Returns empty text when either the weight measurement or its definition is missing. The
     * formatter needs both to produce the value and its unit.
     */
    suspend fun getWeightText(): String {
        val weight = bodyMetricRepository.findLatestByTypeForUser(WEIGHT, userDetails.userId) ?: return ""
        val definition = definitionRepository.getByType(WEIGHT) ?: return ""
        return valueUnitFormatter.format(weight, definition)
    }

    companion object {
        private const val WATER = "bodywater"
        private const val WEIGHT = "weight"
        /**
         * The three chart metric types. allMetrics adds water, and enabledMetrics keeps the
         * allMetrics order for whichever of them the user tracks.
         */
        private val chartMetrics = listOf("fat", "muscle_perc", "bonemass_percent")
        val allMetrics = chartMetrics + WATER
    }
}
