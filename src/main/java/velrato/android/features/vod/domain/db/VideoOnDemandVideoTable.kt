package velrato.android.features.vod.domain.db

import android.database.sqlite.SQLiteDatabase

import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

class VideoOnDemandVideoTable : DatabaseTable {

    override fun create(db: SQLiteDatabase) {
        // remote_id is UNIQUE, so the replace() in InsertVideoOnDemandVideos overwrites the row
        // already stored for the same video instead of adding a second one.
        DatabaseUtils.buildDatabaseTableSchema(db, TABLE_NAME).apply {
            addColumn("remote_id", TYPE.INTEGER, CONSTRAINT.UNIQUE, CONSTRAINT.NOTNULL)
            indexed()
            addColumn("name", TYPE.TEXT)
            addColumn("duration", TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn("calories", TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn("description", TYPE.TEXT)
            addColumn("thumb_url", TYPE.TEXT)
            addColumn(SEARCH_FIELD, TYPE.TEXT, CONSTRAINT.NOTNULL)
            indexed()
            addColumn(DIFFICULTY_ID, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn("equipment_ids", TYPE.TEXT)
            // category_ids holds ids joined by commas, e.g. "12,7", in the order the insert
            // operation sorts them.
            addColumn("category_ids", TYPE.TEXT)
            indexed()
            addColumn("instructor_ids", TYPE.TEXT)
        }.create()
    }

    override fun upgrade(db: SQLiteDatabase, toVersion: Int) {
        // No upgrades necessary
    }

    companion object {

        const val TABLE_NAME = "video_on_demand_video"
        const val SEARCH_FIELD = "search_field"
        const val DIFFICULTY_ID = "difficulty_id"
    }
}
