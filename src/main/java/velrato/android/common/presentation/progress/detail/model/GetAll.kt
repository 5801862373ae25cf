/*
 * Loads every body metric definition on the IO dispatcher, lets the database order the rows by ord
 * ascending, and maps them with the repository's injected mapper.
 */
package velrato.android.common.presentation.progress.detail.model

import velrato.android.common.extensions.runSelect
import velrato.android.common.extensions.mapToEntities
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BodyMetricDefinitionRepository.getAll(): List<BodyMetricDefinition> = withContext(Dispatchers.IO) {
    SqlQueryBuilder().apply {
        from("bodymetricdef")
        orderBy("ord ASC")
    }.build().runSelect().mapToEntities(mapper)
}
