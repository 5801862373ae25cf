/*
 * Describes custom_home_screen_settings, which holds the home screen display settings for each
 * club. createTable builds the full current schema in one pass. upgradeTable brings older
 * databases to the same column set by adding the newer columns with ALTER TABLE. The two paths
 * have to agree, so any column added to createTable needs a matching statement in upgradeTable.
 */
package velrato.android.common.domain.db.customhomescreensettings

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class CustomHomeScreenSettingsTable : DatabaseTable {

    companion object {
        /**
         * Internal, so code outside this module cannot use the table name.
         */
        internal const val TABLE_NAME = "custom_home_screen_settings"
        const val COLUMN_CLUB_ID = "club_id"
        const val COLUMN_BACKGROUND_COLOR = "background_color"
        const val COLUMN_ITEMS_PER_ROW = "items_per_row"
        const val COLUMN_HORIZONTAL_TEXT_ALIGNMENT = "horizontal_text_alignment"
        const val COLUMN_SHAPE = "shape"
        const val COLUMN_TEXT_SHADOW_ENABLED = "text_shadow_enabled"
        const val COLUMN_HEADER_BACKGROUND_TYPE = "header_background_type"

        const val COLUMN_USE_BACKGROUND_IMAGE = "use_background_image"
        const val COLUMN_BACKGROUND_IMAGE = "background_image"
        const val COLUMN_BACKGROUND_OVERLAY_COLOR = "background_overlay_color"
        const val COLUMN_BACKGROUND_OVERLAY_OPACITY = "background_overlay_opacity"
        const val COLUMN_TILE_BORDER_COLOR = "tile_border_color"
    }

    override fun createTable(db: SQLiteDatabase) {
        val builder = DatabaseUtils.newTableBuilder(db, TABLE_NAME)

        // UNIQUE on club_id allows at most one settings row per club. Because of this, a replace
        // call for a club that already has a row overwrites that row instead of adding a second
        // one.
        builder.constraints.put(COLUMN_CLUB_ID, arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL, DatabaseUtils.CONSTRAINT.UNIQUE))
        builder.addColumn(COLUMN_CLUB_ID, DatabaseUtils.TYPE.INTEGER)
        builder.indexed()
        builder.constraints.put(COLUMN_BACKGROUND_COLOR, arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn(COLUMN_BACKGROUND_COLOR, DatabaseUtils.TYPE.TEXT)
        builder.constraints.put(COLUMN_ITEMS_PER_ROW, arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn(COLUMN_ITEMS_PER_ROW, DatabaseUtils.TYPE.INTEGER)
        builder.constraints.put(COLUMN_HORIZONTAL_TEXT_ALIGNMENT, arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn(COLUMN_HORIZONTAL_TEXT_ALIGNMENT, DatabaseUtils.TYPE.TEXT)
        builder.constraints.put(COLUMN_TEXT_SHADOW_ENABLED, arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        // SQLite has no boolean type, so this flag, like use_background_image, is stored as an
        // INTEGER.
        builder.addColumn(COLUMN_TEXT_SHADOW_ENABLED, DatabaseUtils.TYPE.INTEGER)
        builder.constraints.put(COLUMN_SHAPE, arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn(COLUMN_SHAPE, DatabaseUtils.TYPE.TEXT)
        builder.constraints.put(COLUMN_HEADER_BACKGROUND_TYPE, arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn(COLUMN_HEADER_BACKGROUND_TYPE, DatabaseUtils.TYPE.TEXT)
        builder.constraints.put(COLUMN_USE_BACKGROUND_IMAGE, arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn(COLUMN_USE_BACKGROUND_IMAGE, DatabaseUtils.TYPE.INTEGER)
        // This column and the three after it have no NOT NULL constraint, so a row may leave them
        // empty. That matches the upgrade below, which adds them without defaults.
        builder.addColumn(COLUMN_BACKGROUND_IMAGE, DatabaseUtils.TYPE.TEXT)
        builder.addColumn(COLUMN_BACKGROUND_OVERLAY_COLOR, DatabaseUtils.TYPE.TEXT)
        builder.addColumn(COLUMN_BACKGROUND_OVERLAY_OPACITY, DatabaseUtils.TYPE.REAL)
        builder.addColumn(COLUMN_TILE_BORDER_COLOR, DatabaseUtils.TYPE.TEXT)

        builder.create()
    }

    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {
        // Only an upgrade whose toVersion is exactly 14 changes this table; any other value leaves
        // it untouched.
        if (toVersion == 14) {
            // SQLite accepts a new NOT NULL column on an existing table only when it has a
            // non-null DEFAULT. Existing rows get the defaults written here, as does
            // use_background_image in the next statement.
            val headerBackgroundTypeCol = "alter table $TABLE_NAME add column $COLUMN_HEADER_BACKGROUND_TYPE TEXT NOT NULL DEFAULT ''"
            val useBackgroundImageCol = "alter table $TABLE_NAME add column $COLUMN_USE_BACKGROUND_IMAGE INTEGER NOT NULL DEFAULT 0"
            val backgroundImageCol = "alter table $TABLE_NAME add column $COLUMN_BACKGROUND_IMAGE TEXT"
            val backgroundOverlayColorCol = "alter table $TABLE_NAME add column $COLUMN_BACKGROUND_OVERLAY_COLOR TEXT"
            val backgroundOverlayOpacityCol = "alter table $TABLE_NAME add column $COLUMN_BACKGROUND_OVERLAY_OPACITY REAL"
            val tileBorderColorCol = "alter table $TABLE_NAME add column $COLUMN_TILE_BORDER_COLOR TEXT"

            // Each column goes in by its own statement because SQLite's ALTER TABLE adds one
            // column at a time.
            DatabaseUtils.executeSafely(db, headerBackgroundTypeCol)
            DatabaseUtils.executeSafely(db, useBackgroundImageCol)
            DatabaseUtils.executeSafely(db, backgroundImageCol)
            DatabaseUtils.executeSafely(db, backgroundOverlayColorCol)
            DatabaseUtils.executeSafely(db, backgroundOverlayOpacityCol)
            DatabaseUtils.executeSafely(db, tileBorderColorCol)
        }
    }

}
