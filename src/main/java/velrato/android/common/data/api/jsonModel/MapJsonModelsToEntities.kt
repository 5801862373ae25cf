package velrato.android.common.data.api.jsonModel

import rx.functions.Func1
import velrato.android.common.data.Mapper

/**
 * Maps the JSON models of a response to entities with the given mapper. Many mappers are typed
 * `JsonModelMapper<JsonModel, Any>`, so the entity type is taken from where the result goes
 * (e.g. `Single<List<FoodInstance>>`); the entities must be of that type.
 */
class MapJsonModelsToEntities<JsonModelType : JsonModel, Entity>(
    private val mapper: Mapper.JsonModelMapper<JsonModelType, *>
) : Func1<List<JsonModelType>, List<Entity>> {
    @Suppress("UNCHECKED_CAST")
    override fun call(jsonModels: List<JsonModelType>): List<Entity> = mapper.toEntities(jsonModels) as List<Entity>
}
