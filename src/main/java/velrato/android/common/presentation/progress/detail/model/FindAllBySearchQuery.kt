/*
 * Searches body metric definitions by name on the IO dispatcher, ordered by the ord column
 * ascending, using the repository's injected mapper.
 */
package velrato.android.common.presentation.progress.detail.model

import android.database.DatabaseUtils
import velrato.android.common.extensions.runSelect
import velrato.android.common.extensions.mapToEntities
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BodyMetricDefinitionRepository.findAllBySearchQuery(searchQuery: String?): List<BodyMetricDefinition> =
    withContext(Dispatchers.IO) {
        SqlQueryBuilder().apply {
            from("bodymetricdef")
            where(
                searchQuery?.let { "name" + " LIKE " + DatabaseUtils.sqlEscapeString("%${it.trim()}%") } ?: "1"
            )
            orderBy("ord ASC")
        }.build().runSelect().mapToEntities(mapper)
    }
