/*
 * Creates the member_permissions table with club id, member id and permission name columns;
 * upgradeTable leaves it unchanged for every version.
 */
package velrato.android.coaching.domain.db.permission

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

/** The permissions the logged-in member holds in the club, one row a name. */
class MemberPermissionsTable : DatabaseTable {

    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {}

    override fun createTable(db: SQLiteDatabase) {
        // Unlike medical_info, this table gets no addIdColumn call, so rows have no _id of their
        // own.
        DatabaseUtils.TableBuilder(db, TABLE_NAME).apply {
            addColumn("club_id", DatabaseUtils.TYPE.INTEGER)
            addColumn("member_id", DatabaseUtils.TYPE.INTEGER)
            addColumn("name", DatabaseUtils.TYPE.TEXT)
        }.create()
    }

    companion object {
        const val TABLE_NAME = "member_permissions"
    }
}
