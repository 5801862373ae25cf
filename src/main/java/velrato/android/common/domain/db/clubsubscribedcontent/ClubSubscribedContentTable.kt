/*
 * Describes the club_subscribed_content table. Each row pairs a club_id with a content club id and
 * a content type string, and all three are NOT NULL and indexed. createTable builds this schema
 * with the DatabaseUtils table builder, and upgradeTable leaves it alone.
 */
package velrato.android.common.domain.db.clubsubscribedcontent

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class ClubSubscribedContentTable : DatabaseTable {

    companion object {
        const val TABLE_NAME = "club_subscribed_content"
        const val COLUMN_CLUB_ID = "club_id"
        const val COLUMN_CONTENT_CLUB_CLUB_ID = "content_club_club_Id"
        const val COLUMN_CONTENT_TYPE = "content_type"
    }

    override fun createTable(db: SQLiteDatabase) {
        val builder = DatabaseUtils.newTableBuilder(db, TABLE_NAME)

        // Each column's constraint is put under its name before the matching addColumn call, and
        // the same put, addColumn, indexed sequence repeats for every column.
        builder.constraints.put(COLUMN_CLUB_ID, arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn(COLUMN_CLUB_ID, DatabaseUtils.TYPE.INTEGER)
        builder.indexed()
        builder.constraints.put(COLUMN_CONTENT_CLUB_CLUB_ID, arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn(COLUMN_CONTENT_CLUB_CLUB_ID, DatabaseUtils.TYPE.INTEGER)
        builder.indexed()
        builder.constraints.put(COLUMN_CONTENT_TYPE, arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn(COLUMN_CONTENT_TYPE, DatabaseUtils.TYPE.TEXT)
        builder.indexed()

        builder.create()
    }

    /**
     * The body is empty, so any upgrade keeps this table and its rows as they are.
     */
    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {
    }

}
