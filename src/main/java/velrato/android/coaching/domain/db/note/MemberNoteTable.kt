/*
 * Defines the member_note schema. createTable builds the full layout in one pass, while
 * upgradeTable adds only the columns introduced at a given version. Columns added by an upgrade
 * also appear in createTable, so a fresh table and an upgraded one both have them.
 */
package velrato.android.coaching.domain.db.note

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.TYPE
import velrato.android.logging.Logger

class MemberNoteTable : DatabaseTable {

    /**
     * Each block runs only when toVersion matches exactly, never for a range. A single call with
     * toVersion 8 touches only the version-8 columns, not local_member_id.
     */
    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {
        if (toVersion == 1) {
            try {
                DatabaseUtils.executeSafely(db, "alter table member_note add column local_member_id INTEGER")
                DatabaseUtils.createNextIndex(db, "member_note", "local_member_id")
            } catch (e: Exception) {
                Logger.log(e)
            }
        }

        if (toVersion == 8) {
            // These three statements sit outside any try block, so an exception thrown here
            // propagates out of upgradeTable.
            DatabaseUtils.executeSafely(db, "alter table member_note add column from_user_id INTEGER")
            DatabaseUtils.executeSafely(db, "alter table member_note add column modified INTEGER")
            DatabaseUtils.executeSafely(db, "alter table member_note add column deleted INTEGER")
        }
    }

    override fun createTable(db: SQLiteDatabase) {
        val builder = DatabaseUtils.TableBuilder(db, "member_note")
        builder.addIdColumn()
        builder.addColumn("note_id", TYPE.INTEGER)
        builder.indexed()
        builder.addColumn("local_member_id", TYPE.INTEGER)
        builder.indexed()
        builder.addColumn("member_id", TYPE.INTEGER)
        builder.indexed()
        builder.addColumn("club_id", TYPE.INTEGER)
        builder.addColumn("timestamp", TYPE.INTEGER)
        builder.addColumn("note_text", TYPE.TEXT)
        builder.addColumn("note_type", TYPE.TEXT)
        builder.addColumn("from_user_avatar", TYPE.TEXT)
        builder.addColumn("from_user_name", TYPE.TEXT)
        builder.addColumn("from_user_id", TYPE.INTEGER)
        builder.addColumn("modified", TYPE.INTEGER)
        builder.addColumn("deleted", TYPE.INTEGER)
        builder.addColumn("dirty", TYPE.INTEGER)
        builder.create()
    }

    companion object
}
