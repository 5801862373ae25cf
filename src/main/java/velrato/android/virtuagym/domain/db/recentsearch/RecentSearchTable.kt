/*
 * Defines the SQLite table of recent searches, with an id column from addIdColumn and the columns
 * RecentSearchMapper writes and reads.
 */
package velrato.android.virtuagym.domain.db.recentsearch

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class RecentSearchTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        val builder = DatabaseUtils.newTableBuilder(db, TABLE_NAME).addIdColumn()
        // Indexed because the repository query and the club-scoped deletes all filter on club_id.
        builder.addColumn("club_id", DatabaseUtils.TYPE.INTEGER).indexed()
        builder.addColumn("result_type", DatabaseUtils.TYPE.TEXT)
        // remote_id and remote_vod_id may be NULL; the mapper reads NULL back as null.
        builder.addColumn("remote_id", DatabaseUtils.TYPE.INTEGER)
        builder.addColumn("remote_vod_id", DatabaseUtils.TYPE.INTEGER)
        builder.addColumn("title", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("image_url", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("is_pro_only", DatabaseUtils.TYPE.INTEGER)
        // Holds Timestamp.getMillis values; the recent list sorts on this column, newest first.
        builder.addColumn("last_used", DatabaseUtils.TYPE.INTEGER)
        builder.create()
    }

    /**
     * Does nothing for every toVersion.
     */
    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) = Unit

    companion object {
        const val TABLE_NAME = "recent_search"
    }
}
