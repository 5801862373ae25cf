/*
 * Defines the food_plan table schema and its version upgrade. createTable feeds a table builder
 * column by column, registering each NOTNULL constraint under the column's name just before that
 * column is added, then calls create() once at the end. Most columns are INTEGER, and only diet_id
 * is TEXT. upgradeTable adds the user_id column and its index when moving to version 2 and does
 * nothing for other versions.
 */
package velrato.android.common.domain.db.foodplan

import android.database.sqlite.SQLiteDatabase

import app.prefs.AppHelpers

import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

class FoodPlanTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        val builder = AppHelpers.newTableBuilder(db, "db", db, "food_plan")
        // A plan downloaded again replaces its row (InsertFoodPlans).
        builder.constraints.put("id", arrayOf(CONSTRAINT.UNIQUE))
        // id carries UNIQUE, so a second row with the same id conflicts with the first.
        builder.addColumn("id", TYPE.INTEGER)
        builder.addColumn("user_id", TYPE.INTEGER)
        // Called right after user_id is added. upgradeTable also creates an index on user_id for
        // tables upgraded to version 2.
        builder.indexed()
        // Constraints are registered before the column they belong to is added
        builder.constraints.put("diet_id", arrayOf(CONSTRAINT.NOTNULL))
        builder.addColumn("diet_id", TYPE.TEXT)
        builder.constraints.put("pref_weight", arrayOf(CONSTRAINT.NOTNULL))
        builder.addColumn("pref_weight", TYPE.INTEGER)
        builder.constraints.put("calories", arrayOf(CONSTRAINT.NOTNULL))
        builder.addColumn("calories", TYPE.INTEGER)
        builder.constraints.put("protein", arrayOf(CONSTRAINT.NOTNULL))
        builder.addColumn("protein", TYPE.INTEGER)
        builder.constraints.put("fats", arrayOf(CONSTRAINT.NOTNULL))
        builder.addColumn("fats", TYPE.INTEGER)
        builder.constraints.put("carbs", arrayOf(CONSTRAINT.NOTNULL))
        builder.addColumn("carbs", TYPE.INTEGER)
        // daily_need gets no NOTNULL, so it is the only column besides id and user_id that may be
        // left null.
        builder.addColumn("daily_need", TYPE.INTEGER)
        builder.constraints.put("start_date", arrayOf(CONSTRAINT.NOTNULL))
        builder.addColumn("start_date", TYPE.INTEGER)
        builder.constraints.put("end_date", arrayOf(CONSTRAINT.NOTNULL))
        builder.addColumn("end_date", TYPE.INTEGER)
        builder.constraints.put("workhours", arrayOf(CONSTRAINT.NOTNULL))
        builder.addColumn("workhours", TYPE.INTEGER)
        builder.constraints.put("workdays", arrayOf(CONSTRAINT.NOTNULL))
        builder.addColumn("workdays", TYPE.INTEGER)
        builder.constraints.put("sleeptime", arrayOf(CONSTRAINT.NOTNULL))
        builder.addColumn("sleeptime", TYPE.INTEGER)
        builder.constraints.put("active_type", arrayOf(CONSTRAINT.NOTNULL))
        builder.addColumn("active_type", TYPE.INTEGER)
        builder.constraints.put("work_type", arrayOf(CONSTRAINT.NOTNULL))
        builder.addColumn("work_type", TYPE.INTEGER)
        builder.constraints.put("dirty", arrayOf(CONSTRAINT.NOTNULL))
        builder.addColumn("dirty", TYPE.INTEGER)
        builder.constraints.put("timestamp_created", arrayOf(CONSTRAINT.NOTNULL))
        builder.addColumn("timestamp_created", TYPE.INTEGER)
        builder.constraints.put("timestamp_edit", arrayOf(CONSTRAINT.NOTNULL))
        builder.addColumn("timestamp_edit", TYPE.INTEGER)
        // create() runs last, once all columns and constraints are registered.
        builder.create()

    }

    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {
        if (toVersion == 2) {
            // Tables made by createTable already declare user_id. This path adds the column and
            // its index to tables that lack it.
            DatabaseUtils.executeSafely(db, "alter table food_plan add column user_id INTEGER")
            DatabaseUtils.createNextIndex(db, "food_plan", "user_id")
        }
    }

    companion object
}
