package velrato.android.common.data.api.jsonModel

import rx.functions.Func1
import velrato.android.common.data.Mapper

/** Maps the JSON models of a response to entities with the given mapper. */
class MapJsonModelsToEntities<JsonModelType : JsonModel, Entity>(
    private val mapper: Mapper.JsonModelMapper<JsonModelType, Entity>
) : Func1<List<JsonModelType>, List<Entity>> {
    override fun call(jsonModels: List<JsonModelType>): List<Entity> = mapper.toEntities(jsonModels)
}
