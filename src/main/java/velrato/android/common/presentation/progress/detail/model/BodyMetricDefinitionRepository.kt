/*
 * Reads body metric definitions from the bodymetricdef table on the IO dispatcher. Each query is
 * built with SqlQueryBuilder, run with runSelect and turned into entities by the injected mapper,
 * so mapper must be set before any call.
 */
package velrato.android.common.presentation.progress.detail.model

import velrato.android.common.extensions.runSelect
import velrato.android.common.extensions.mapToEntities
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BodyMetricDefinitionRepository @Inject constructor() {

    @Inject
    lateinit var mapper: BodyMetricDefinitionMapper

    /**
     * Returns the first row whose type column equals the given type; when none matches, it logs
     * the type and returns null rather than throwing.
     */
    suspend fun getByType(type: String): BodyMetricDefinition? = withContext(Dispatchers.IO) {
        SqlQueryBuilder().apply {
            from("bodymetricdef")
            where("type")
            equalTo(type)
        }.build().runSelect().mapToEntities(mapper).firstOrNull() ?: run {
            Logger.log("No bodymetric definition found for : $type")
            null
        }
    }

    /** Every body metric definition, in the order of their "order" column. */
    suspend fun getAll(): List<BodyMetricDefinition> = withContext(Dispatchers.IO) {
        // The select has no ORDER BY; sorting happens in memory on each definition's order value.
        SqlQueryBuilder().apply {
            from("bodymetricdef")
        }.build().runSelect().mapToEntities(mapper).sortedBy { it.order }
    }

}
