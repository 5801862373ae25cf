package velrato.android.common.domain.model.group

import velrato.android.common.data.Mapper
import velrato.android.common.domain.api.group.jsonmodel.GroupJsonModel
import javax.inject.Inject

/** Maps groups from their JSON models. */
class GroupMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<GroupJsonModel, Group> {

    override fun toEntity(jsonModel: GroupJsonModel): Group = Group(
        jsonModel.id, jsonModel.name, jsonModel.image, jsonModel.description, jsonModel.nr_of_members,
        jsonModel.is_member == 1, jsonModel.is_admin == 1, jsonModel.can_post == 1
    )

    override fun toEntities(jsonModels: List<GroupJsonModel>): List<Group> = jsonModels.map { toEntity(it) }
}
