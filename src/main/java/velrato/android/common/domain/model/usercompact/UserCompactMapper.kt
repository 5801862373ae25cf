package velrato.android.common.domain.model.usercompact

import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.api.usercompact.jsonmodel.UserCompactJsonModel
import javax.inject.Inject

/**
 * Takes care of all the mapping of the UserCompact entity. Maps from the UserCompactJsonModel API format into a UserCompact entity.
 */
class UserCompactMapper @Inject
constructor() : velrato.android.common.data.Mapper(), velrato.android.common.data.Mapper.JsonModelMapper<JsonModel, Any> {

    /**
     * Takes care of mapping all UserCompactJsonModels into UserCompact objects.
     */
    override fun toEntities(jsonModels: List<JsonModel>): MutableList<Any> {
        val usersCompact: MutableList<Any> = ArrayList(jsonModels.size)

        // The cast is unchecked. An element of another type fails only when the loop reaches it.
        // An empty input gives an empty list, and order is kept.
        for (jsonModel: UserCompactJsonModel in jsonModels as List<UserCompactJsonModel>) {
            val userCompact: UserCompact =
                    UserCompact(
                            jsonModel.id,
                            jsonModel.username,
                            jsonModel.userImg,
                            jsonModel.email)

            usersCompact.add(userCompact)
        }

        return usersCompact
    }

    // Uses the same field order as toEntities, so a change to UserCompact's fields must be made in
    // both places.
    override fun toEntity(model: JsonModel): Any {
        val jsonModel = model as UserCompactJsonModel
        val userCompact: UserCompact = UserCompact(
                jsonModel.id,
                jsonModel.username,
                jsonModel.userImg,
                jsonModel.email)

        return userCompact
    }
}
