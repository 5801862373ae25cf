/*
 * Defines the SQLite schema for video-on-demand videos: createTable builds the table through the
 * shared table builder, and upgradeTable leaves it unchanged across versions. The column names
 * here must match the keys that InsertVideoOnDemandVideos writes, and search_field and
 * difficulty_id are shared with it through the companion constants.
 */
package velrato.android.features.vod.domain.db

import android.database.sqlite.SQLiteDatabase

import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

class VideoOnDemandVideoTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        DatabaseUtils.newTableBuilder(db, TABLE_NAME).apply {
            // Each constraints entry is keyed by the column name and is set just before that
            // column's addColumn call. UNIQUE on remote_id lets a REPLACE insert overwrite a video
            // that is already stored under the same id.
            constraints["remote_id"] = arrayOf(CONSTRAINT.UNIQUE, CONSTRAINT.NOTNULL)
            addColumn("remote_id", TYPE.INTEGER)
            indexed()
            addColumn("name", TYPE.TEXT)
            constraints["duration"] = arrayOf(CONSTRAINT.NOTNULL)
            addColumn("duration", TYPE.INTEGER)
            constraints["calories"] = arrayOf(CONSTRAINT.NOTNULL)
            addColumn("calories", TYPE.INTEGER)
            addColumn("description", TYPE.TEXT)
            addColumn("thumb_url", TYPE.TEXT)
            constraints[SEARCH_FIELD] = arrayOf(CONSTRAINT.NOTNULL)
            addColumn(SEARCH_FIELD, TYPE.TEXT)
            indexed()
            constraints[DIFFICULTY_ID] = arrayOf(CONSTRAINT.NOTNULL)
            addColumn(DIFFICULTY_ID, TYPE.INTEGER)
            addColumn("equipment_ids", TYPE.TEXT)
            addColumn("category_ids", TYPE.TEXT)
            indexed()
            addColumn("instructor_ids", TYPE.TEXT)
        }.create()
    }

    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {
        // No upgrades necessary
    }

    companion object {

        const val TABLE_NAME = "video_on_demand_video"
        const val SEARCH_FIELD = "search_field"
        const val DIFFICULTY_ID = "difficulty_id"
    }
}
