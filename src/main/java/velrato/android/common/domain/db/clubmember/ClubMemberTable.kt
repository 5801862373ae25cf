/*
 * Defines the club member table: its column and table names, the full schema for a fresh database,
 * and the column additions for upgrades. createTable already includes every column that
 * upgradeTable adds, so a new database needs no upgrade steps. An existing one gains
 * super_club_id, external_member_id, club_member_id and member_pro through the version branches.
 */
package velrato.android.common.domain.db.clubmember

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class ClubMemberTable : DatabaseTable {

    companion object {
        const val USER_ID = "user_id"
        const val MEMBER_ID = "member_id"
        const val CLUB_ID = "club_id"
        const val SUPER_CLUB_ID = "super_club_id"
        const val EXTERNAL_MEMBER_ID = "external_member_id"
        const val CLUB_MEMBER_ID = "club_member_id"
        const val MEMBER_PRO = "member_pro"

        const val TABLE = "club_member"
    }

    /**
     * Each branch runs only when toVersion equals its exact number, so this must be called once
     * per version step. A single call going straight from 10 to 12 would skip the version 11
     * column.
     */
    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {
        if (toVersion == 11) {
            DatabaseUtils.executeSafely(db,
                    "alter table " + ClubMemberTable.TABLE + " add column " + ClubMemberTable.EXTERNAL_MEMBER_ID + " TEXT")
        }

        if (toVersion == 17) {
            DatabaseUtils.executeSafely(db,
                    "alter table " + ClubMemberTable.TABLE + " add column " + ClubMemberTable.SUPER_CLUB_ID + " INTEGER")
            DatabaseUtils.executeSafely(db,
                    "alter table " + ClubMemberTable.TABLE + " add column " + ClubMemberTable.CLUB_MEMBER_ID + " TEXT")
        }

        if (toVersion == 114) {
            DatabaseUtils.executeSafely(db,
                    "alter table " + ClubMemberTable.TABLE + " add column " + ClubMemberTable.MEMBER_PRO + " INTEGER")
        }
    }

    override fun createTable(db: SQLiteDatabase) {
        val builder = DatabaseUtils.newTableBuilder(db, ClubMemberTable.TABLE)
        builder.addColumn(ClubMemberTable.USER_ID, DatabaseUtils.TYPE.INTEGER,
                DatabaseUtils.CONSTRAINT.NOTNULL)
        // member_id is both required and unique, so a second row with the same member id is
        // rejected.
        builder.addColumn(ClubMemberTable.MEMBER_ID, DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL,
                DatabaseUtils.CONSTRAINT.UNIQUE)
        builder.addColumn(ClubMemberTable.CLUB_ID, DatabaseUtils.TYPE.INTEGER,
                DatabaseUtils.CONSTRAINT.NOTNULL).indexed()

        // The later columns have no constraints, like the plain columns added in upgradeTable, so
        // rows built by either path have the same shape.
        builder.addColumn(ClubMemberTable.SUPER_CLUB_ID, DatabaseUtils.TYPE.INTEGER)
        builder.addColumn(ClubMemberTable.EXTERNAL_MEMBER_ID, DatabaseUtils.TYPE.TEXT)
        builder.addColumn(ClubMemberTable.CLUB_MEMBER_ID, DatabaseUtils.TYPE.TEXT)

        builder.addColumn(ClubMemberTable.MEMBER_PRO, DatabaseUtils.TYPE.INTEGER)

        builder.create()
    }
}
