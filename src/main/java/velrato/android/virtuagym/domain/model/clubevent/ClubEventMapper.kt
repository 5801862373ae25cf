/*
 * Converts club events from API JSON models into ClubEvent entities, and from entities into
 * ContentValues for a database row. The column names keep the JSON's snake_case field names.
 */
package velrato.android.virtuagym.domain.model.clubevent

import android.content.ContentValues
import velrato.android.common.data.Mapper
import velrato.android.virtuagym.domain.api.clubevent.jsonmodel.ClubEventJsonModel
import javax.inject.Inject

class ClubEventMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<ClubEventJsonModel, ClubEvent>,
    Mapper.ContentValuesMapper<ClubEvent> {

    /**
     * lastModified is read from the JSON field modified and is written back under the modified
     * column.
     */
    override fun toEntity(jsonModel: ClubEventJsonModel) = ClubEvent(
        eventId = jsonModel.event_id,
        userId = jsonModel.user_id,
        clubId = jsonModel.club_id,
        activityDefinitionId = jsonModel.activity_definition_id,
        start = jsonModel.start,
        end = jsonModel.end,
        isDeleted = jsonModel.deleted,
        lastModified = jsonModel.modified,
    )

    override fun toEntities(jsonModels: List<ClubEventJsonModel>): List<ClubEvent> = jsonModels.map { toEntity(it) }

    /**
     * Only the event's own fields go into the values; no local row id is set.
     */
    override fun toContentValues(entity: ClubEvent) = ContentValues().apply {
        put("event_id", entity.eventId)
        put("user_id", entity.userId)
        put("club_id", entity.clubId)
        put("activity_definition_id", entity.activityDefinitionId)
        put("start", entity.start)
        put("end", entity.end)
        // Booleans are stored as 1 or 0; for example, a deleted event writes deleted = 1.
        put("deleted", if (entity.isDeleted) 1 else 0)
        put("modified", entity.lastModified)
    }
}
