/*
 * Defines the club_goal table, with one row for each goal of a club. GOAL_ID, ENABLED and ORD are
 * NOT NULL, while CLUB_ID, NAME and TECHNICAL_VALUE may be null. Each constraint is registered on
 * the builder before its column is added, and CLUB_ID is the column whose value
 * ReplaceClubGoalsForClub uses to delete a club's goals.
 */
package velrato.android.common.domain.db.clubgoal

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

class ClubGoalTable : DatabaseTable {

    override fun createTable(database: SQLiteDatabase) {
        val tableBuilder = DatabaseUtils.TableBuilder(database, TABLE)

        tableBuilder.constraints[COLUMN.GOAL_ID] = arrayOf(CONSTRAINT.NOTNULL)
        tableBuilder.addColumn(COLUMN.GOAL_ID, TYPE.INTEGER)
        tableBuilder.addColumn(COLUMN.CLUB_ID, TYPE.INTEGER)
        tableBuilder.indexed()
        tableBuilder.constraints[COLUMN.ENABLED] = arrayOf(CONSTRAINT.NOTNULL)
        tableBuilder.addColumn(COLUMN.ENABLED, TYPE.INTEGER)
        tableBuilder.addColumn(COLUMN.NAME, TYPE.TEXT)
        tableBuilder.addColumn(COLUMN.TECHNICAL_VALUE, TYPE.TEXT)
        tableBuilder.constraints[COLUMN.ORD] = arrayOf(CONSTRAINT.NOTNULL)
        tableBuilder.addColumn(COLUMN.ORD, TYPE.INTEGER)

        tableBuilder.create()
    }

    /**
     * The version is ignored, so moving to a new database version changes nothing in this table.
     */
    override fun upgradeTable(database: SQLiteDatabase, newVersion: Int) = Unit

    companion object {
        const val TABLE = "club_goal"
    }

    /**
     * Column names shared by the table builder and by the delete selections in the goal
     * operations.
     */
    object COLUMN {
        const val GOAL_ID = "goal_id"
        const val CLUB_ID = "club_id"
        const val NAME = "name"
        const val TECHNICAL_VALUE = "technical_value"
        const val ORD = "ord"
        const val ENABLED = "enabled"
    }
}
