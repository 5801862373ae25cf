/*
 * Defines the club_feature table, with one row per club and feature name. CLUB_ID, NAME and
 * ENABLED are all NOT NULL, and the constraints for each column are registered on the builder
 * before that column is added. The data mapper's count query matches NAME against each option's
 * name and treats ENABLED = 1 as switched on.
 */
package velrato.android.common.domain.db.clubfeatures

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

class ClubFeatureTable : DatabaseTable {

    override fun createTable(database: SQLiteDatabase) {
        val tableBuilder = DatabaseUtils.TableBuilder(database, TABLE)

        tableBuilder.constraints[COLUMN.CLUB_ID] = arrayOf(CONSTRAINT.NOTNULL)
        tableBuilder.addColumn(COLUMN.CLUB_ID, TYPE.INTEGER)
        tableBuilder.indexed()
        tableBuilder.constraints[COLUMN.NAME] = arrayOf(CONSTRAINT.NOTNULL)
        tableBuilder.addColumn(COLUMN.NAME, TYPE.TEXT)
        tableBuilder.constraints[COLUMN.ENABLED] = arrayOf(CONSTRAINT.NOTNULL)
        tableBuilder.addColumn(COLUMN.ENABLED, TYPE.INTEGER)

        tableBuilder.create()
    }

    /**
     * The version is ignored, so moving to a new database version changes nothing in this table.
     */
    override fun upgradeTable(database: SQLiteDatabase, newVersion: Int) {}

    companion object {
        const val TABLE = "club_feature"
    }

    object COLUMN {
        const val CLUB_ID = "club_id"
        const val NAME = "name"
        const val ENABLED = "enabled"
    }
}
