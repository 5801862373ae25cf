/*
 * Defines the schema of the banner table. A builder collects the columns, mostly stored as TEXT,
 * and create() makes the table. A separate index over valid_from and valid_till is then made.
 */
package velrato.android.common.domain.db.banner

import android.database.sqlite.SQLiteDatabase

import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class BannerTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        val builder = DatabaseUtils.TableBuilder(db, "banner")
        // id gets NOT NULL and UNIQUE constraints, so each banner row is keyed by its id; the
        // replace-on-conflict insert in InsertBanners depends on this.
        builder.constraints["id"] = arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL, DatabaseUtils.CONSTRAINT.UNIQUE)
        builder.addColumn("id", DatabaseUtils.TYPE.INTEGER)
        builder.indexed()
        builder.addColumn("title", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("image", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("link", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("app_link", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("app_link_data", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("valid_from", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("valid_till", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("club_id", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("target", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("deleted", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("modified", DatabaseUtils.TYPE.TEXT)
        builder.indexed()
        builder.addColumn("created", DatabaseUtils.TYPE.TEXT)
        builder.create()

        // The index over valid_from and valid_till is made only after create(), because the table
        // has to exist first.
        DatabaseUtils.createNextIndex(db, "banner", "valid_from", "valid_till")
    }

    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {
    }

    companion object
}
