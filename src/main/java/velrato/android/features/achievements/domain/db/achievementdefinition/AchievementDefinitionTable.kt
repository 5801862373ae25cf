/*
 * Builds the schema of the achievement_definition table when the database is created, adding one
 * column at a time through a table builder and then creating the table in a single step. Each set
 * of constraints goes into the builder's constraints map under its column name, so that key must
 * match the name later passed to addColumn exactly.
 */
package velrato.android.features.achievements.domain.db.achievementdefinition

import android.database.sqlite.SQLiteDatabase

import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class AchievementDefinitionTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        val builder = DatabaseUtils.newTableBuilder(db, "achievement_definition")
        // A column's constraints are registered before the column itself is added
        builder.constraints.put("ach_id", arrayOf(DatabaseUtils.CONSTRAINT.UNIQUE))
        // ach_id is unique but not marked NOT NULL, and it is the column that
        // ReplaceAchievementDefinition's replace call conflicts on.
        builder.addColumn("ach_id", DatabaseUtils.TYPE.INTEGER)
        builder.constraints.put("name", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn("name", DatabaseUtils.TYPE.TEXT)
        builder.constraints.put("url_id", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn("url_id", DatabaseUtils.TYPE.TEXT)
        builder.constraints.put("thumb", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn("thumb", DatabaseUtils.TYPE.TEXT)
        builder.constraints.put("hidden", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn("hidden", DatabaseUtils.TYPE.INTEGER)
        builder.constraints.put("points", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn("points", DatabaseUtils.TYPE.INTEGER)
        // type and hint have no constraint, so stored rows may hold null in either column.
        builder.addColumn("type", DatabaseUtils.TYPE.TEXT)
        builder.constraints.put("achieved_message", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn("achieved_message", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("hint", DatabaseUtils.TYPE.TEXT)
        builder.create()
    }

    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {

    }

    companion object

}
