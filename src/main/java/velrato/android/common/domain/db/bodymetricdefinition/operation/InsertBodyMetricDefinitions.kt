/*
 * Inserts or replaces each body metric definition in bodymetricdef, turning each item into
 * ContentValues through BodyMetricDefinitionMapper. Each item counts 1 if the replace yields a
 * positive row id.
 */
package velrato.android.common.domain.db.bodymetricdefinition.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import javax.inject.Inject

/**
 * Database operation to insert multiple body metric definitions into the database.
 */
class InsertBodyMetricDefinitions(definitions: List<BodyMetricDefinition>) : AsyncDatabaseListTransaction<BodyMetricDefinition>(definitions) {

    @Inject
    internal lateinit var mapper: BodyMetricDefinitionMapper

    /**
     * A mapper is assigned here so that it is set at construction.
     */
    init {
        mapper = BodyMetricDefinitionMapper()
    }

    override fun itemValue(item: BodyMetricDefinition): Int {
        // A replace with a type that is already stored overwrites that row because type is UNIQUE.
        // A failed replace returns -1 and counts 0.
        return if (database.replace("bodymetricdef", null, mapper.toContentValues(item)) > 0) 1 else 0
    }
}
