/*
 * Owns the navigation_item schema. createNamedTable declares the column layout under any table
 * name, and createTable applies it to the real table. On the upgrade to version 121, upgradeTable
 * builds a copy table with the current layout and copies the rows into it. It then drops the old
 * table and renames the copy, which changes column definitions that ALTER TABLE in SQLite cannot
 * change.
 */
package velrato.android.common.domain.db.navigationitem

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

class NavigationItemTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        createNamedTable(db, TABLE_NAME)
    }

    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {
        // Only the step to 121 does anything, and every other toVersion leaves the table
        // untouched.
        if (toVersion == 121) {
            val tempTableName = TABLE_NAME + "_copy"
            createNamedTable(db, tempTableName)

            // INSERT … SELECT without a target column list fills columns by position, so the
            // eleven columns here must keep the same order createNamedTable declares. Every one of
            // them must exist in the old table, and any old column not listed is lost.
            val query = "INSERT INTO $tempTableName " +
                    "SELECT $COLUMN_NAVIGATION_ITEM_ID, $COLUMN_CLUB_ID, " +
                    "$COLUMN_HOME_SCREEN_VISIBLE, $COLUMN_HOME_SCREEN_LABEL, " +
                    "$COLUMN_HOME_SCREEN_ORDER, $COLUMN_HOME_SCREEN_PICTURE, " +
                    "$COLUMN_ITEM_BACKGROUND_COLOR, $COLUMN_PRO_ONLY, $COLUMN_APP_LINK, " +
                    "$COLUMN_WEB_LINK_AUTHENTICATION_METHOD, $COLUMN_DELETED " +
                    "FROM $TABLE_NAME"

            DatabaseUtils.execSQL(db, query)
            // The old table is dropped only after the copy, so no rows are lost. The rename then
            // gives the copy the original name.
            DatabaseUtils.dropTable(db, TABLE_NAME)
            DatabaseUtils.execSQL(db, "ALTER TABLE $tempTableName RENAME TO $TABLE_NAME")
        }
    }

    /**
     * navigation_item_id is the primary key, and club_id and home_screen_visible are indexed.
     * Label, order, picture, background colour, app link and authentication method may be NULL,
     * and the other columns are NOT NULL.
     */
    fun createNamedTable(db: SQLiteDatabase, tableName: String) {
        DatabaseUtils.newTableBuilder(db, tableName)
                .addColumn(COLUMN_NAVIGATION_ITEM_ID, TYPE.INTEGER, CONSTRAINT.PRIMARY_KEY).indexed()
                .addColumn(COLUMN_CLUB_ID, TYPE.INTEGER, CONSTRAINT.NOTNULL).indexed()
                .addColumn(COLUMN_HOME_SCREEN_VISIBLE, TYPE.INTEGER, CONSTRAINT.NOTNULL).indexed()
                .addColumn(COLUMN_HOME_SCREEN_LABEL, TYPE.TEXT) // Nullable
                .addColumn(COLUMN_HOME_SCREEN_ORDER, TYPE.INTEGER) // Nullable
                .addColumn(COLUMN_HOME_SCREEN_PICTURE, TYPE.TEXT) // Nullable
                .addColumn(COLUMN_ITEM_BACKGROUND_COLOR, TYPE.TEXT) // Nullable
                .addColumn(COLUMN_PRO_ONLY, TYPE.INTEGER, CONSTRAINT.NOTNULL)
                .addColumn(COLUMN_APP_LINK, TYPE.TEXT) // Nullable
                .addColumn(COLUMN_WEB_LINK_AUTHENTICATION_METHOD, TYPE.TEXT) // Nullable
                .addColumn(COLUMN_DELETED, TYPE.INTEGER, CONSTRAINT.NOTNULL)
                .create()
    }

    companion object {
        const val TABLE_NAME = "navigation_item"
        const val COLUMN_NAVIGATION_ITEM_ID = "navigation_item_id"
        const val COLUMN_CLUB_ID = "club_id"
        const val COLUMN_HOME_SCREEN_VISIBLE = "home_screen_visible"
        const val COLUMN_HOME_SCREEN_LABEL = "home_screen_label"
        const val COLUMN_HOME_SCREEN_ORDER = "home_screen_order"
        const val COLUMN_HOME_SCREEN_PICTURE = "home_screen_picture"
        const val COLUMN_ITEM_BACKGROUND_COLOR = "item_background_color"
        const val COLUMN_PRO_ONLY = "pro_only"
        const val COLUMN_APP_LINK = "app_link"
        const val COLUMN_WEB_LINK_AUTHENTICATION_METHOD = "web_link_authentication_method"
        const val COLUMN_DELETED = "deleted"
    }
}
