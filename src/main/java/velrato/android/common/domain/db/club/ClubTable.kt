/*
 * Defines the club table schema for the DatabaseTable contract. createTable builds the full
 * current column set with DatabaseUtils.TableBuilder. upgradeTable adds the columns that later
 * versions introduced to tables created earlier, and for some versions it also resets the CLUB
 * sync timestamp in CommonSyncTimestampTracker. Both paths end with the same columns, so a column
 * added in one has to be added in the other as well.
 */
package velrato.android.common.domain.db.club

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.sync.CommonSyncTimestampTracker

class ClubTable : DatabaseTable {

    /**
     * Each branch tests toVersion with ==, so a single call runs at most one branch; versions with
     * no branch, such as 2, 3, 5 or 8, change nothing here. Columns added with ALTER TABLE ADD
     * COLUMN hold NULL in rows that already exist.
     */
    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {
        if (toVersion == 1) {
            CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.CLUB)
        }
        if (toVersion == 4) {
            DatabaseUtils.executeSafely(db, "alter table club add column is_nonfitness INTEGER")
        }
        if (toVersion == 6) {
            DatabaseUtils.executeSafely(db, "alter table club add column is_freemium_coaching INTEGER")
        }
        // For example, toVersion 7 adds currency_sign and then resets the CLUB timestamp, while
        // toVersion 9 adds both coach membership columns before its reset.
        if (toVersion == 7) {
            DatabaseUtils.executeSafely(db, "alter table club add column currency_sign TEXT")
            CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.CLUB)
        }
        if (toVersion == 9) {
            DatabaseUtils.executeSafely(db, "alter table club add column coach_membership_type TEXT")
            DatabaseUtils.executeSafely(db, "alter table club add column coach_membership_max_clients INTEGER")
            CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.CLUB)
        }
    }

    /**
     * The columns that upgradeTable adds (is_nonfitness, is_freemium_coaching, currency_sign and
     * the two coach_membership columns) are listed here too, so a freshly created table matches an
     * upgraded one without running any migration.
     */
    override fun createTable(db: SQLiteDatabase) {
        val builder = DatabaseUtils.TableBuilder(db, "club")
        // A column's constraints go into the builder's map before addColumn for that column. Only
        // id, name and domain get NOT NULL, so every other column accepts NULL.
        builder.constraints.put("id", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn("id", DatabaseUtils.TYPE.INTEGER)
        builder.indexed()
        builder.addColumn("url_id", DatabaseUtils.TYPE.TEXT)
        builder.constraints.put("name", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn("name", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("description", DatabaseUtils.TYPE.TEXT)
        builder.constraints.put("domain", arrayOf(DatabaseUtils.CONSTRAINT.NOTNULL))
        builder.addColumn("domain", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("logo", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("print_logo", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("logobg", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("colour", DatabaseUtils.TYPE.INTEGER)
        builder.addColumn("gradient_start", DatabaseUtils.TYPE.INTEGER)
        builder.addColumn("gradient_end", DatabaseUtils.TYPE.INTEGER)
        builder.addColumn("accent_color", DatabaseUtils.TYPE.INTEGER)
        builder.addColumn("classes_link", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("info_link", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("facebook_page", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("pro_link", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("hours", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("hours_notes", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("website", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("email", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("location", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("street_name", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("street_nr", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("zipcode", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("formatted_address", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("country_code", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("currency_sign", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("phone", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("mapimg", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("club_info_cover_image", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("city", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("lang", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("android_application_id", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("ios_app_id", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("portal_group_id", DatabaseUtils.TYPE.INTEGER)
        builder.addColumn("services", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("superclub_id", DatabaseUtils.TYPE.INTEGER)
        builder.addColumn("affiliate_shop_link", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("is_nonfitness", DatabaseUtils.TYPE.INTEGER)
        builder.addColumn("is_freemium_coaching", DatabaseUtils.TYPE.INTEGER)
        builder.addColumn("coach_membership_type", DatabaseUtils.TYPE.TEXT)
        builder.addColumn("coach_membership_max_clients", DatabaseUtils.TYPE.INTEGER)
        builder.create()
    }

    companion object
}
