/*
 * Creates the SQLite medical_info table with one row per entry. Each row has an _id key, an
 * indexed server guid, an indexed local client id, and the entry's type key and text value. It
 * also holds created and edited timestamps, and the deleted and dirty flags as integers.
 * upgradeTable leaves the table unchanged for every version.
 */
package velrato.android.coaching.domain.db.medical

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class MedicalInfoTable : DatabaseTable {

    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {}

    override fun createTable(db: SQLiteDatabase) {
        DatabaseUtils.TableBuilder(db, TABLE_NAME).apply {
            addIdColumn()
            addColumn("guid", DatabaseUtils.TYPE.TEXT)
            indexed()
            addColumn("local_member_id", DatabaseUtils.TYPE.INTEGER)
            indexed()
            addColumn("member_id", DatabaseUtils.TYPE.INTEGER)
            addColumn("type", DatabaseUtils.TYPE.TEXT)
            addColumn("value", DatabaseUtils.TYPE.TEXT)
            addColumn("timestamp_created", DatabaseUtils.TYPE.INTEGER)
            addColumn("timestamp_edit", DatabaseUtils.TYPE.INTEGER)
            addColumn("deleted", DatabaseUtils.TYPE.INTEGER)
            addColumn("dirty", DatabaseUtils.TYPE.INTEGER)
        }.create()
    }

    companion object {
        const val TABLE_NAME = "medical_info"
    }
}
