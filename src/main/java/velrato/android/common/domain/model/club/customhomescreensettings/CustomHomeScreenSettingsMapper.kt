/*
 * Converts a club's home screen settings into ContentValues for writing, and back from a cursor
 * row. map and fromCursor handle the same twelve columns in the same order; booleans go out as 1
 * or 0 and come back true only for 1. Reading by column name lets a query that leaves columns out
 * still produce settings, with the missing values turned into null, 0 or empty text.
 */
package velrato.android.common.domain.model.club.customhomescreensettings

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsTable.Companion.COLUMN_BACKGROUND_COLOR
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsTable.Companion.COLUMN_BACKGROUND_IMAGE
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsTable.Companion.COLUMN_BACKGROUND_OVERLAY_COLOR
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsTable.Companion.COLUMN_BACKGROUND_OVERLAY_OPACITY
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsTable.Companion.COLUMN_CLUB_ID
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsTable.Companion.COLUMN_HEADER_BACKGROUND_TYPE
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsTable.Companion.COLUMN_HORIZONTAL_TEXT_ALIGNMENT
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsTable.Companion.COLUMN_ITEMS_PER_ROW
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsTable.Companion.COLUMN_SHAPE
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsTable.Companion.COLUMN_TEXT_SHADOW_ENABLED
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsTable.Companion.COLUMN_TILE_BORDER_COLOR
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsTable.Companion.COLUMN_USE_BACKGROUND_IMAGE
import javax.inject.Inject

/** Maps a club's custom home screen settings to and from rows of their table. */
class CustomHomeScreenSettingsMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<CustomHomeScreenSettings> {

    /**
     * Puts one value for each column, so writing these values replaces every stored setting of the
     * row, including ones that are now null.
     */
    fun map(settings: CustomHomeScreenSettings): ContentValues = ContentValues().apply {
        put(COLUMN_CLUB_ID, settings.clubId)
        put(COLUMN_BACKGROUND_COLOR, settings.backgroundColor)
        put(COLUMN_ITEMS_PER_ROW, settings.itemsPerRow)
        put(COLUMN_HORIZONTAL_TEXT_ALIGNMENT, settings.horizontalTextAlignment)
        // Stored as 1 or 0; fromCursor reads only 1 as true.
        put(COLUMN_TEXT_SHADOW_ENABLED, if (settings.isTextShadowEnabled) 1 else 0)
        put(COLUMN_SHAPE, settings.homeScreenItemsShape)
        // A null header type is written as an empty string, so it reads back as an empty string,
        // not null.
        put(COLUMN_HEADER_BACKGROUND_TYPE, settings.headerBackgroundType ?: "")
        put(COLUMN_USE_BACKGROUND_IMAGE, if (settings.useBackgroundImage) 1 else 0)
        put(COLUMN_BACKGROUND_IMAGE, settings.backgroundImage)
        put(COLUMN_BACKGROUND_OVERLAY_COLOR, settings.backgroundOverlayColor)
        put(COLUMN_BACKGROUND_OVERLAY_OPACITY, settings.backgroundOverlayOpacity)
        put(COLUMN_TILE_BORDER_COLOR, settings.tileBorderColor)
    }

    override fun fromCursor(cursor: Cursor): CustomHomeScreenSettings {
        fun index(column: String): Int = cursor.getColumnIndex(column)
        fun string(column: String): String? = index(column).let { if (it < 0 || cursor.isNull(it)) null else cursor.getString(it) }
        // Absent or NULL integer columns give 0, so a row without these columns yields 0 items per
        // row and both flags false.
        fun int(column: String): Int = index(column).let { if (it < 0 || cursor.isNull(it)) 0 else cursor.getInt(it) }
        // Gives null, not 0, when the column is absent or NULL, so an unset opacity stays
        // distinguishable from zero.
        fun float(column: String): Float? = index(column).let { if (it < 0 || cursor.isNull(it)) null else cursor.getFloat(it) }
        // Arguments are positional and several are String?, so they must stay in the settings
        // constructor's parameter order; swapping two String? columns would compile and silently
        // mix up the values.
        return CustomHomeScreenSettings(
            index(COLUMN_CLUB_ID).let { if (it < 0) 0L else cursor.getLong(it) },
            string(COLUMN_BACKGROUND_COLOR),
            int(COLUMN_ITEMS_PER_ROW),
            string(COLUMN_HORIZONTAL_TEXT_ALIGNMENT) ?: "",
            int(COLUMN_TEXT_SHADOW_ENABLED) == 1,
            string(COLUMN_SHAPE) ?: "",
            string(COLUMN_HEADER_BACKGROUND_TYPE),
            int(COLUMN_USE_BACKGROUND_IMAGE) == 1,
            string(COLUMN_BACKGROUND_IMAGE),
            string(COLUMN_BACKGROUND_OVERLAY_COLOR),
            float(COLUMN_BACKGROUND_OVERLAY_OPACITY),
            string(COLUMN_TILE_BORDER_COLOR)
        )
    }
}
