/*
 * Defines the socialupdate table layout for a new database and the column additions that bring an
 * older database up to a given schema version. createTable builds the full current layout through
 * the DatabaseUtils table builder, registering each column with its constraints and then creating
 * the table. upgradeTable adds only the columns introduced at the version it is given. The two
 * paths must stay in step: a column added in an upgrade branch also has to be declared in
 * createTable, or new and upgraded databases end up with different schemas.
 */
package velrato.android.common.domain.db.socialupdate

import android.database.sqlite.SQLiteDatabase

import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class SocialUpdateTable : DatabaseTable {

    /**
     * Handles one toVersion per call; a version without a branch, e.g. 5, changes nothing.
     */
    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {
        when (toVersion) {
            // SQLite cannot add a NOT NULL column without a default value, so each column added by
            // an upgrade is a plain nullable INTEGER. createTable declares these columns the same
            // way.
            1 -> DatabaseUtils.executeSafely(
                db,
                "alter table socialupdate add column message_id INTEGER"
            )
            12 -> DatabaseUtils.executeSafely(
                db,
                "alter table socialupdate add column posted_by_employee INTEGER"
            )
            // SQLite's ALTER TABLE adds one column per statement, so version 13 issues two
            // separate statements in this branch.
            13 -> {
                DatabaseUtils.executeSafely(
                    db,
                    "alter table socialupdate add column image_width INTEGER"
                )
                DatabaseUtils.executeSafely(
                    db,
                    "alter table socialupdate add column image_height INTEGER"
                )
            }
        }
    }

    override fun createTable(db: SQLiteDatabase) {
        // Each constrained column gets its constraints entry, keyed by column name, before its
        // addColumn call; every column in this method follows that order.
        val tableBuilder = DatabaseUtils.newTableBuilder(db, "socialupdate")
        tableBuilder.constraints["stream_type"] = arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL)
        tableBuilder.addColumn("stream_type", DatabaseUtils.TYPE.INTEGER)
        // indexed() is called twice in this method, right after stream_type and right after
        // update_order.
        tableBuilder.indexed()

        // UNIQUE plus NOT NULL means every row needs an update_id and no two rows may share one.
        // An insert that repeats an existing id fails unless it is written to replace the old row.
        tableBuilder.constraints["update_id"] =
            arrayOf(DatabaseUtils.CONSTRAINT.UNIQUE, DatabaseUtils.CONSTRAINT.NOTNULL)
        tableBuilder.addColumn("update_id", DatabaseUtils.TYPE.INTEGER)

        tableBuilder.constraints["user_avatar"] =
            arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL)
        tableBuilder.addColumn("user_avatar", DatabaseUtils.TYPE.TEXT)
        tableBuilder.constraints["user_id"] = arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL)
        tableBuilder.addColumn("user_id", DatabaseUtils.TYPE.INTEGER)
        tableBuilder.constraints["user_displayname"] =
            arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL)
        tableBuilder.addColumn("user_displayname", DatabaseUtils.TYPE.TEXT)

        tableBuilder.constraints["nr_comments"] = arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL)
        tableBuilder.addColumn("nr_comments", DatabaseUtils.TYPE.INTEGER)
        tableBuilder.constraints["nr_likes"] = arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL)
        tableBuilder.addColumn("nr_likes", DatabaseUtils.TYPE.INTEGER)
        tableBuilder.constraints["user_liked"] = arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL)
        tableBuilder.addColumn("user_liked", DatabaseUtils.TYPE.INTEGER)
        tableBuilder.constraints["timestamp"] = arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL)
        tableBuilder.addColumn("timestamp", DatabaseUtils.TYPE.INTEGER)
        tableBuilder.constraints["message"] = arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL)
        tableBuilder.addColumn("message", DatabaseUtils.TYPE.TEXT)
        // Left unconstrained to match the nullable column that the version 1 upgrade adds.
        tableBuilder.addColumn("message_id", DatabaseUtils.TYPE.INTEGER)
        tableBuilder.constraints["update_order"] = arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL)
        tableBuilder.addColumn("update_order", DatabaseUtils.TYPE.INTEGER)
        tableBuilder.indexed()

        tableBuilder.constraints["comments_allowed"] = arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL)
        tableBuilder.addColumn("comments_allowed", DatabaseUtils.TYPE.INTEGER)
        // This column and every column added after it carry no constraints and may hold null.
        tableBuilder.addColumn("image", DatabaseUtils.TYPE.TEXT)
        tableBuilder.addColumn("activity_previews", DatabaseUtils.TYPE.TEXT)

        tableBuilder.addColumn("detail_title", DatabaseUtils.TYPE.TEXT)
        tableBuilder.addColumn("detail_subtitle", DatabaseUtils.TYPE.TEXT)
        tableBuilder.addColumn("detail_text", DatabaseUtils.TYPE.TEXT)
        tableBuilder.addColumn("detail_image", DatabaseUtils.TYPE.TEXT)
        tableBuilder.addColumn("app_link", DatabaseUtils.TYPE.TEXT)
        tableBuilder.addColumn(
            "highlighted_msg_text",
            DatabaseUtils.TYPE.TEXT
        )
        tableBuilder.addColumn(
            "highlighted_msg_app_link",
            DatabaseUtils.TYPE.TEXT
        )

        tableBuilder.addColumn("comment", DatabaseUtils.TYPE.TEXT)
        tableBuilder.addColumn("comment_user_id", DatabaseUtils.TYPE.INTEGER)
        tableBuilder.addColumn("comment_user_avatar", DatabaseUtils.TYPE.TEXT)
        tableBuilder.addColumn("comment_user_displayname", DatabaseUtils.TYPE.TEXT)
        tableBuilder.addColumn("comment_timestamp", DatabaseUtils.TYPE.INTEGER)
        tableBuilder.addColumn("derived_from_message", DatabaseUtils.TYPE.INTEGER)

        // Added in db version 13
        tableBuilder.addColumn("image_width", DatabaseUtils.TYPE.INTEGER)
        tableBuilder.addColumn("image_height", DatabaseUtils.TYPE.INTEGER)

        // Added in db version 12
        tableBuilder.addColumn("posted_by_employee", DatabaseUtils.TYPE.INTEGER)

        // Called last, after every column and constraint has been registered on the builder.
        tableBuilder.create()
    }

    companion object
}
