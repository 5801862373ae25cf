/*
 * Turns one cursor row into an Achievement by letting the instance mapper and the definition
 * mapper each read that same row, so the query behind the cursor must supply the columns of both
 * tables.
 */
package velrato.android.features.achievements.domain.model.achievement

import android.database.Cursor

import velrato.android.common.data.Mapper
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinitionMapper
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstanceMapper

import javax.inject.Inject

class AchievementMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<Achievement> {

    /**
     * Both mappers are field-injected lateinit properties, so fromCursor throws if it runs before
     * injection has filled them.
     */
    @Inject
    lateinit var instanceMapper: AchievementInstanceMapper

    @Inject
    lateinit var definitionMapper: AchievementDefinitionMapper

    override fun fromCursor(cursor: Cursor): Achievement {
        val instance = instanceMapper.fromCursor(cursor)
        val definition = definitionMapper.fromCursor(cursor)

        return Achievement(instance, definition)
    }
}
