/*
 * Builds the schema of the achievement_instance table, which holds each achievement's progress and
 * state keyed by ach_id, the same key the definition table uses. A column's constraints go into
 * the builder's map under that column's name before addColumn is called.
 */
package velrato.android.features.achievements.domain.db.achievementinstance

import android.database.sqlite.SQLiteDatabase

import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class AchievementInstanceTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        val builder = DatabaseUtils.newTableBuilder(db, "achievement_instance")
        // A column's constraints are registered before the column itself is added
        builder.constraints.put("ach_id", arrayOf(DatabaseUtils.CONSTRAINT.UNIQUE))
        // Because ach_id is unique, an update by ach_id in ReplaceAchievementInstance changes at
        // most one row.
        builder.addColumn("ach_id", DatabaseUtils.TYPE.INTEGER)
        builder.constraints.put("deleted", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn("deleted", DatabaseUtils.TYPE.INTEGER)
        builder.constraints.put("timestamp_achieved", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn("timestamp_achieved", DatabaseUtils.TYPE.INTEGER)
        builder.constraints.put("progress", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn("progress", DatabaseUtils.TYPE.INTEGER)
        // viewed may be null, and MarkAchievementViewed sets it to 1.
        builder.addColumn("viewed", DatabaseUtils.TYPE.INTEGER)
        builder.create()
    }

    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {

    }

    companion object

}
