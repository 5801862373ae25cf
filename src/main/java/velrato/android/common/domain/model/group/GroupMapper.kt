/*
 * Turns the API's group JSON into Group entities, and Group entities into ContentValues rows for
 * the group table. toEntities maps each model through toEntity and keeps the list order. The API's
 * flags arrive as numbers, and only 1 means true.
 */
package velrato.android.common.domain.model.group

import android.content.ContentValues
import velrato.android.common.data.Mapper
import velrato.android.common.domain.api.group.jsonmodel.GroupJsonModel
import velrato.android.common.domain.db.group.GroupTable
import javax.inject.Inject

/** Maps groups from their JSON models and to rows of the group table. */
class GroupMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<GroupJsonModel, Group>, Mapper.ContentValuesMapper<Group> {

    /**
     * A null name becomes "". is_member and can_post give true only when exactly 1, so 0 or any
     * other value gives false.
     */
    override fun toEntity(jsonModel: GroupJsonModel): Group = Group(
        jsonModel.id, jsonModel.name.orEmpty(), jsonModel.image, jsonModel.description,
        jsonModel.is_member == 1, jsonModel.nr_of_members, jsonModel.can_post == 1
    )

    override fun toEntities(jsonModels: List<GroupJsonModel>): List<Group> = jsonModels.map { toEntity(it) }

    /** The table's NOT NULL columns the group model does not hold are written as empty / 0. */
    override fun toContentValues(entity: Group): ContentValues = ContentValues().apply {
        put(GroupTable.COLUMN_NAME_CLUB_ID, entity.id)
        put(GroupTable.COLUMN_NAME_NAME, entity.name)
        put(GroupTable.COLUMN_NAME_DESCRIPTION, entity.description.orEmpty())
        put(GroupTable.COLUMN_NAME_LANGUAGE, "")
        put(GroupTable.COLUMN_NAME_JOINABLE, 0)
        // Both permission columns come from canPost: a group with canPost true gets 1 in each, and
        // any other group gets 0 in each.
        put(GroupTable.COLUMN_NAME_ALLOWED_TO_COMMENT, if (entity.canPost) 1 else 0)
        put(GroupTable.COLUMN_NAME_ALLOWED_TO_POST, if (entity.canPost) 1 else 0)
        put(GroupTable.COLUMN_NAME_NR_MEMBERS, entity.memberCount)
        put(GroupTable.COLUMN_NAME_JOINED, if (entity.isMember) 1 else 0)
        put(GroupTable.COLUMN_NAME_PENDING_INVITATION, 0)
        put(GroupTable.COLUMN_NAME_AVATAR_URL, entity.imageUrl)
    }
}
