package velrato.android.common.domain.db.fooddefinition

import android.content.ContentValues
import rx.Single
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.fooddefinition.operation.InsertFoodDefinitionsIfNewer
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.model.fooddefinition.FoodDefinitionMapper
import javax.inject.Inject

/** Writes food definitions to the "food_definition" table; each call returns the rows changed. */
class FoodDefinitionDataMapper @Inject constructor() {

    @Inject
    lateinit var mapper: FoodDefinitionMapper

    private fun mapperOrNew(): FoodDefinitionMapper = if (this::mapper.isInitialized) mapper else FoodDefinitionMapper().also { mapper = it }

    /** Stores [definitions] unless the local copies are as new or newer. */
    fun insert(definitions: List<FoodDefinition>): Single<Int> = InsertFoodDefinitionsIfNewer().call(definitions)

    /** Writes the fields of [definition] to the row with local id [localId]. */
    fun update(definition: FoodDefinition, localId: Long?): Single<Int> = transaction {
        database.update(FoodDefinitionRepository.TABLE, mapperOrNew().toContentValues(definition), entityIdSelection("_id", localId), entityIdArgs(localId))
    }

    /** Stores the ids the server gave [definition] and marks it clean. */
    fun updateRemoteIds(definition: FoodDefinition, remoteId: String?, urlId: String?): Single<Int> = transaction {
        val values = ContentValues()
        values.put("id", remoteId)
        values.put("url_id", urlId)
        values.put("dirty", 0)
        database.update(FoodDefinitionRepository.TABLE, values, entityIdSelection("_id", definition.localId), entityIdArgs(definition.localId))
    }

    fun delete(definition: FoodDefinition): Single<Int> = transaction {
        database.delete(FoodDefinitionRepository.TABLE, entityIdSelection("_id", definition.localId), entityIdArgs(definition.localId))
    }

    private fun transaction(block: AsyncDatabaseTransaction.() -> Int): Single<Int> {
        val operation = object : AsyncDatabaseTransaction() {
            override fun sumItems(): Int = block()
        }
        return operation.toSingle().map { (it as Number).toInt() }
    }
}
