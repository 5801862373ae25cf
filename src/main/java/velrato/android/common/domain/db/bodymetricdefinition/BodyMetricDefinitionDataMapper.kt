package velrato.android.common.domain.db.bodymetricdefinition

import velrato.android.common.domain.db.bodymetricdefinition.operation.DeleteAllBodyMetricDefinitions
import velrato.android.common.domain.db.bodymetricdefinition.operation.InsertBodyMetricDefinitions
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import javax.inject.Inject

/** Writes body metric definitions to the "bodymetricdef" table. */
class BodyMetricDefinitionDataMapper @Inject constructor() {

    /** Stores [definitions], replacing the ones of the same type. Returns the rows written. */
    suspend fun insert(definitions: List<BodyMetricDefinition>): Int = (InsertBodyMetricDefinitions(definitions).execute() as Number).toInt()

    suspend fun deleteAll() = DeleteAllBodyMetricDefinitions().execute()
}
