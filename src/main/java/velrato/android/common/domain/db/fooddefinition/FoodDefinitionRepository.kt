package velrato.android.common.domain.db.fooddefinition

import rx.Single
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.model.fooddefinition.FoodDefinitionMapper
import javax.inject.Inject

/** Reads food definitions from the "food_definition" table. */
class FoodDefinitionRepository @Inject constructor() {

    @Inject
    lateinit var mapper: FoodDefinitionMapper

    /** All definitions that [query] selects. */
    fun find(query: SqlQueryBuilder.SqlQuery): Single<List<FoodDefinition>> {
        return SelectDatabaseOperation(query).toSingle().map { cursor ->
            val definitions = ArrayList<FoodDefinition>()
            cursor.use {
                while (it.moveToNext()) {
                    definitions.add(mapper.fromCursor(it) as FoodDefinition)
                }
            }
            definitions
        }
    }

    /** The definition with local id [localId]; fails with NoSuchElementException when there is none. */
    fun getById(localId: Long?): Single<FoodDefinition> {
        val query = SqlQueryBuilder().selectAll().from(TABLE).where("_id").equalTo(localId ?: -1L).limit(1).build()
        return find(query).map { it.first() }
    }

    /** The definition with remote id [remoteId]; fails with NoSuchElementException when there is none. */
    fun loadByRemoteId(remoteId: String?): Single<FoodDefinition> {
        val query = SqlQueryBuilder().selectAll().from(TABLE).where("id").equalTo(remoteId ?: "").limit(1).build()
        return find(query).map { it.first() }
    }

    companion object {
        const val TABLE = "food_definition"
    }
}
