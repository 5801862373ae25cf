/*
 * Defines the coach_client SQLite schema and its upgrade steps, and holds the table and column
 * names that CoachClientRepository builds its queries from. createTable describes every column to
 * a DatabaseUtils.TableBuilder and then calls create once. upgradeTable acts only on target
 * versions 1 and 10.
 */
package velrato.android.coaching.domain.db.client

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class CoachClientTable : DatabaseTable {

    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {
        // Version 1 rebuilds from scratch: the old table and its rows are dropped, then
        // createTable makes the current schema, which already includes user_activation_pending.
        if (toVersion == 1) {
            DatabaseUtils.dropTable(db, TABLE_NAME)
            createTable(db)
        }
        // Version 10 only adds the user_activation_pending column to an existing table, and runs
        // the statement through executeSafely instead of a plain exec; any other toVersion leaves
        // the table unchanged.
        if (toVersion == 10) {
            DatabaseUtils.executeSafely(db, "alter table $TABLE_NAME add column $COLUMN_USER_ACTIVATION_PENDING INTEGER")
        }
    }

    override fun createTable(db: SQLiteDatabase) {
        val builder = DatabaseUtils.TableBuilder(db, TABLE_NAME).apply {
            addIdColumn()
            // A constraint goes into the map under its column name before that column's addColumn
            // call, and every constrained column below keeps this order.
            constraints["member_id"] = arrayOf(DatabaseUtils.CONSTRAINT.UNIQUE)
            addColumn("member_id", DatabaseUtils.TYPE.INTEGER)
            // indexed() is called only right after member_id, user_id and club_id; club_id is also
            // the column that findAllForClub filters on.
            indexed()
            addColumn("club_member_id", DatabaseUtils.TYPE.INTEGER)
            addColumn("user_id", DatabaseUtils.TYPE.INTEGER)
            indexed()
            // club_id is NOT NULL, so every stored client must carry a club id.
            constraints[COLUMN_CLUB_ID] = arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL)
            addColumn(COLUMN_CLUB_ID, DatabaseUtils.TYPE.INTEGER)
            indexed()
            constraints["length"] = arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL)
            addColumn("length", DatabaseUtils.TYPE.REAL)
            constraints["weight"] = arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL)
            addColumn("weight", DatabaseUtils.TYPE.REAL)
            constraints["firstname"] = arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL)
            addColumn("firstname", DatabaseUtils.TYPE.TEXT)
            constraints["lastname"] = arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL)
            addColumn("lastname", DatabaseUtils.TYPE.TEXT)
            addColumn("email", DatabaseUtils.TYPE.TEXT)
            addColumn("phone_landline", DatabaseUtils.TYPE.TEXT)
            addColumn("phone_mobile", DatabaseUtils.TYPE.TEXT)
            addColumn("birthday", DatabaseUtils.TYPE.TEXT)
            addColumn("street", DatabaseUtils.TYPE.TEXT)
            addColumn("street_extra", DatabaseUtils.TYPE.TEXT)
            addColumn("zip_code", DatabaseUtils.TYPE.TEXT)
            addColumn("city", DatabaseUtils.TYPE.TEXT)
            addColumn("country_code", DatabaseUtils.TYPE.TEXT)
            addColumn("picture", DatabaseUtils.TYPE.TEXT)
            addColumn("gender", DatabaseUtils.TYPE.TEXT)
            addColumn("is_pro", DatabaseUtils.TYPE.INTEGER)
            addColumn("pro_start", DatabaseUtils.TYPE.INTEGER)
            addColumn("pro_end", DatabaseUtils.TYPE.INTEGER)
            addColumn("language", DatabaseUtils.TYPE.TEXT)
            addColumn("account_number", DatabaseUtils.TYPE.TEXT)
            addColumn("account_holder", DatabaseUtils.TYPE.TEXT)
            addColumn("account_place", DatabaseUtils.TYPE.TEXT)
            addColumn("bic_code", DatabaseUtils.TYPE.TEXT)
            addColumn("last_invite_sent", DatabaseUtils.TYPE.INTEGER)
            addColumn(COLUMN_USER_ACTIVATION_PENDING, DatabaseUtils.TYPE.INTEGER)
            addColumn("dirty", DatabaseUtils.TYPE.INTEGER)
            // modified is NOT NULL, like club_id, length, weight, firstname and lastname; dirty
            // and the remaining columns carry no constraint.
            constraints["modified"] = arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL)
            addColumn("modified", DatabaseUtils.TYPE.INTEGER)
        }
        // create() runs once, after every column and constraint has been added to the builder.
        builder.create()
    }

    companion object {
        /**
         * Shared with CoachClientRepository, which queries by TABLE_NAME and by COLUMN_CLUB_ID.
         */
        const val TABLE_NAME = "coach_client"
        const val COLUMN_CLUB_ID = "club_id"
        const val COLUMN_USER_ACTIVATION_PENDING = "user_activation_pending"
    }
}
