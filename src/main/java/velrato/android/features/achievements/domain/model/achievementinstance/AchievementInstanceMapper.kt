/*
 * Converts achievement instances between the API JSON model, cursor rows and ContentValues. The
 * API gives timestamp_achieved in seconds, so toEntity uses fromSeconds. The database column is
 * written with getMillis and read with fromMillis. A row therefore reads back in the unit it was
 * written in, whichever unit the API used.
 */
package velrato.android.features.achievements.domain.model.achievementinstance

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.achievements.domain.api.achievementinstance.jsonmodel.AchievementInstanceJsonModel
import javax.inject.Inject

class AchievementInstanceMapper @Inject constructor() : Mapper(),
    Mapper.JsonModelMapper<AchievementInstanceJsonModel, AchievementInstance>,
    Mapper.CursorMapper<AchievementInstance>, Mapper.ContentValuesMapper<AchievementInstance> {

    override fun toEntity(jsonModel: AchievementInstanceJsonModel) = with(jsonModel) {
        AchievementInstance(ach_id, deleted, Timestamp.fromSeconds(timestamp_achieved), progress, viewed)
    }

    override fun toEntities(jsonModels: List<AchievementInstanceJsonModel>) = jsonModels.map { toEntity(it) }

    override fun fromCursor(cursor: Cursor) = AchievementInstance(
        CursorHelper.getLong(cursor, "ach_id"),
        CursorHelper.getBoolean(cursor, "deleted"),
        Timestamp.fromMillis(CursorHelper.getLong(cursor, "timestamp_achieved")),
        CursorHelper.getInt(cursor, "progress"),
        CursorHelper.getBoolean(cursor, "viewed")
    )

    override fun toContentValues(entity: AchievementInstance) = ContentValues().apply {
        put("ach_id", entity.achId)
        put("deleted", entity.deleted)
        put("timestamp_achieved", entity.timestampAchieved.getMillis())
        put("progress", entity.progress)
        put("viewed", entity.viewed)
    }
}
