/*
 * Defines the fitgroup table, with one row per group keyed by group_id, through the DatabaseUtils
 * table builder. createTable declares every column at once. upgradeTable does nothing for any
 * version, so the table keeps the layout it was created with. The companion constants hold the
 * table and column names so other code can refer to the same columns.
 */
package velrato.android.common.domain.db.group

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class GroupTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        // group_id is the INTEGER primary key and is marked indexed. Every other column is NOT
        // NULL except club_id, avatar and header_image.
        DatabaseUtils.newTableBuilder(db, TABLE_NAME)
                .addColumn(COLUMN_NAME_CLUB_ID, DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.PRIMARY_KEY).indexed()
                .addColumn(COLUMN_NAME_NAME, DatabaseUtils.TYPE.TEXT, DatabaseUtils.CONSTRAINT.NOTNULL)
                .addColumn(COLUMN_NAME_DESCRIPTION, DatabaseUtils.TYPE.TEXT, DatabaseUtils.CONSTRAINT.NOTNULL)
                .addColumn(COLUMN_NAME_LANGUAGE, DatabaseUtils.TYPE.TEXT, DatabaseUtils.CONSTRAINT.NOTNULL)
                .addColumn(COLUMN_NAME_JOINABLE, DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL)
                .addColumn(COLUMN_NAME_ALLOWED_TO_COMMENT, DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL)
                .addColumn(COLUMN_NAME_ALLOWED_TO_POST, DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL)
                .addColumn(COLUMN_NAME_NR_MEMBERS, DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL)
                .addColumn(COLUMN_NAME_JOINED, DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL)
                .addColumn(COLUMN_NAME_PENDING_INVITATION, DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL)
                .addColumn(COLUMN_NAME_ROOT_CLUB_ID, DatabaseUtils.TYPE.INTEGER) // nullable
                .addColumn(COLUMN_NAME_AVATAR_URL, DatabaseUtils.TYPE.TEXT)
                .addColumn(COLUMN_NAME_HEADER_IMAGE_URL, DatabaseUtils.TYPE.TEXT)
                .create()
    }

    /**
     * Left empty, so an upgrade to any toVersion never alters fitgroup.
     */
    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {
    }

    companion object {
        /**
         * The table is named fitgroup, not group, so queries must use this constant.
         */
        const val TABLE_NAME = "fitgroup"
        /**
         * COLUMN_NAME_CLUB_ID is the group_id primary key, while COLUMN_NAME_ROOT_CLUB_ID below is
         * the nullable club_id column. Match by column name, not by constant name.
         */
        const val COLUMN_NAME_CLUB_ID = "group_id"
        const val COLUMN_NAME_AVATAR_URL = "avatar"
        const val COLUMN_NAME_HEADER_IMAGE_URL = "header_image"
        const val COLUMN_NAME_ROOT_CLUB_ID = "club_id"
        const val COLUMN_NAME_NAME = "name"
        /**
         * The description column is stored as descr.
         */
        const val COLUMN_NAME_DESCRIPTION = "descr"
        const val COLUMN_NAME_LANGUAGE = "language"
        const val COLUMN_NAME_JOINABLE = "joinable"
        const val COLUMN_NAME_ALLOWED_TO_COMMENT = "allowed_to_comment"
        const val COLUMN_NAME_ALLOWED_TO_POST = "allowed_to_post"
        const val COLUMN_NAME_NR_MEMBERS = "nr_members"
        const val COLUMN_NAME_JOINED = "joined"
        const val COLUMN_NAME_PENDING_INVITATION = "pending_invitation"
    }
}
