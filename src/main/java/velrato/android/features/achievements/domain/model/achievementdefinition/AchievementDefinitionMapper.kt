/*
 * Converts achievement definitions between three forms: the API JSON model, a database cursor row,
 * and ContentValues for writing. fromCursor reads the same column names that toContentValues
 * writes, so a stored definition reads back with the same values. The one exception is that null
 * name, url_id, thumb and hint columns come back as empty strings. The JSON field thumb is kept as
 * imageName in the entity.
 */
package velrato.android.features.achievements.domain.model.achievementdefinition

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.features.achievements.domain.api.achievementdefinition.jsonmodel.AchievementDefinitionJsonModel
import javax.inject.Inject

class AchievementDefinitionMapper @Inject constructor() : Mapper(),
    Mapper.JsonModelMapper<AchievementDefinitionJsonModel, AchievementDefinition>,
    Mapper.CursorMapper<AchievementDefinition>, Mapper.ContentValuesMapper<AchievementDefinition> {

    override fun toEntity(jsonModel: AchievementDefinitionJsonModel) = with(jsonModel) {
        // A missing hint from the API becomes "", because hint is not nullable in
        // AchievementDefinition.
        AchievementDefinition(ach_id, name, url_id, thumb, hidden, points, type, achieved_message, hint ?: "")
    }

    override fun toEntities(jsonModels: List<AchievementDefinitionJsonModel>) = jsonModels.map { toEntity(it) }

    /**
     * Null strings in non-null fields become "". type and achievedMessage stay null, because the
     * entity allows it.
     */
    override fun fromCursor(cursor: Cursor) = AchievementDefinition(
        CursorHelper.getLong(cursor, "ach_id"),
        CursorHelper.getString(cursor, "name") ?: "",
        CursorHelper.getString(cursor, "url_id") ?: "",
        CursorHelper.getString(cursor, "thumb") ?: "",
        CursorHelper.getBoolean(cursor, "hidden"),
        CursorHelper.getInt(cursor, "points"),
        CursorHelper.getString(cursor, "type"),
        CursorHelper.getString(cursor, "achieved_message"),
        CursorHelper.getString(cursor, "hint") ?: ""
    )

    override fun toContentValues(entity: AchievementDefinition) = ContentValues().apply {
        put("ach_id", entity.achId)
        put("name", entity.name)
        put("url_id", entity.urlId)
        // imageName is stored under the column thumb, and fromCursor reads it back from that same
        // column.
        put("thumb", entity.imageName)
        put("hidden", entity.hidden)
        put("points", entity.points)
        put("type", entity.type)
        put("achieved_message", entity.achievedMessage)
        put("hint", entity.hint)
    }
}
