/*
 * Defines the SQLite schema for stored activity definitions. createTable builds the full current
 * table, and upgradeTable adds columns that later versions introduced to tables created earlier.
 * Column names live in the companion object, and the public ones are shared with query code such
 * as the repository's remote-id and club-id filters. Columns without a constant are named by
 * string literals, so those literals must match between createTable and upgradeTable.
 */
package velrato.android.activity_core.domain.db.activitydefinition

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

class ActivityDefinitionTable : DatabaseTable {
    override fun createTable(db: SQLiteDatabase) {
        // The builder collects columns in order and creates nothing until create() is called. The
        // remote id is NOT NULL and UNIQUE, which lets lookups by remote id expect a single row.
        // content_type and deleted default to 0, so rows inserted without them read as 0.
        val channel = DatabaseUtils.TableBuilder(db, tableName)
                .addColumn(remoteIdColumn, TYPE.INTEGER, CONSTRAINT.NOTNULL, CONSTRAINT.UNIQUE).indexed()
                .addColumn(urlIdColumn, TYPE.TEXT)
                .addColumn("ord", TYPE.INTEGER)
                .addColumn(nameColumn, TYPE.TEXT, CONSTRAINT.NOTNULL)
                .addColumn(nameSafeColumn, TYPE.TEXT, CONSTRAINT.NOTNULL)
                .addColumn(descriptionColumn, TYPE.TEXT)
                .addColumn("activitytype", TYPE.INTEGER, CONSTRAINT.NOTNULL)
                .addColumn(contentTypeColumn, TYPE.INTEGER, CONSTRAINT.DEFAULT_ZERO)
                .addColumn("met", TYPE.REAL)
                .addColumn("difficulty", TYPE.INTEGER, CONSTRAINT.NOTNULL)
                .addColumn("search", TYPE.TEXT)
                .addColumn("musc_prim", TYPE.TEXT)
                .addColumn("musc_sec", TYPE.TEXT)
                .addColumn("musc_prim_keys", TYPE.TEXT)
                .addColumn("musc_sec_keys", TYPE.TEXT)
                .addColumn("usesweights", TYPE.INTEGER)
                .addColumn("gps", TYPE.INTEGER)
                .addColumn("def_duration", TYPE.INTEGER)
                .addColumn("video", TYPE.TEXT)
                .addColumn("video_female", TYPE.TEXT)
                .addColumn("still", TYPE.TEXT)
                .addColumn("still_female", TYPE.TEXT)
                .addColumn("thumbnail", TYPE.TEXT)
                .addColumn("thumbnail_female", TYPE.TEXT)
                .addColumn("pro", TYPE.INTEGER)
                .addColumn("readonly", TYPE.INTEGER)
                .addColumn("hasdistance", TYPE.INTEGER)
                .addColumn("has_3d_animation", TYPE.INTEGER)
                .addColumn("avatar_rotation", TYPE.REAL)
                .addColumn("avatar_scale", TYPE.REAL)
                .addColumn("is_yoga_activity", TYPE.INTEGER)
                .addColumn("is_standing_animation", TYPE.INTEGER)
                .addColumn(clubIdColumn, TYPE.INTEGER)
                .addColumn("is_class", TYPE.INTEGER)
                .addColumn("modified", TYPE.INTEGER)
                .indexed()
                .addColumn("rest_after_exercise", TYPE.INTEGER)
                .addColumn(addableColumn, TYPE.INTEGER)
                .indexed()
                .addColumn(youtubeIdColumn, TYPE.TEXT)
                .addColumn("youtube_id_female", TYPE.TEXT)
                .addColumn(equipmentColumn, TYPE.TEXT)
                .addColumn(equipmentKeysColumn, TYPE.TEXT)
                .addColumn(setTypeColumn, TYPE.INTEGER, CONSTRAINT.NOTNULL)
                .addColumn(repsColumn, TYPE.BLOB)
                .addColumn(secondsInSetsColumn, TYPE.TEXT)
                .addColumn(restsAfterSetsColumn, TYPE.TEXT)
                .addColumn(externalContentIdColumn, TYPE.TEXT)
                .addColumn(categoryColumn, TYPE.TEXT)
                .addColumn(deletedColumn, TYPE.INTEGER, CONSTRAINT.DEFAULT_ZERO)

        channel.create()

        // The remote-id index is issued as separate SQL after create(), since CREATE INDEX needs
        // the table to exist.
        db.execSQL(createIndexSqlValue)
    }

    /**
     * Each block runs only when toVersion equals its number exactly, so a database crossing
     * several versions gets a block's columns only if this method is called with that version.
     * Every column added here also appears in createTable, so a fresh install already has them.
     */
    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {
        if (toVersion == 1) {
            DatabaseUtils.executeSafely(db, "alter table " + tableName + " add column has_3d_animation INTEGER")
            DatabaseUtils.executeSafely(db, "alter table " + tableName + " add column avatar_rotation REAL")
            DatabaseUtils.executeSafely(db, "alter table " + tableName + " add column avatar_scale REAL")
            DatabaseUtils.executeSafely(db, "alter table " + tableName + " add column is_yoga_activity INTEGER")
            DatabaseUtils.executeSafely(db, "alter table " + tableName + " add column is_standing_animation INTEGER")
        }
        if (toVersion == 18) {
            DatabaseUtils.executeSafely(db, "alter table " + tableName + " add column video_female TEXT")
            DatabaseUtils.executeSafely(db, "alter table " + tableName + " add column still_female TEXT")
            DatabaseUtils.executeSafely(db, "alter table " + tableName + " add column thumbnail_female TEXT")
            DatabaseUtils.executeSafely(db, "alter table " + tableName + " add column youtube_id_female TEXT")
        }
        if (toVersion == 125) {
            DatabaseUtils.executeSafely(db, "alter table $tableName add column $descriptionColumn TEXT")
            // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given, so
            // DEFAULT 0 is required here to fill existing rows.
            DatabaseUtils.executeSafely(db, "alter table $tableName add column $contentTypeColumn INTEGER NOT NULL DEFAULT 0")
            DatabaseUtils.executeSafely(db, "alter table $tableName add column $externalContentIdColumn TEXT")
            DatabaseUtils.executeSafely(db, "alter table $tableName add column $categoryColumn TEXT")
            DatabaseUtils.executeSafely(db, "alter table $tableName add column $deletedColumn INTEGER DEFAULT 0")
            // With categoryColumn = "category", this builds "create index activitydef_category_idx
            // on activitydef (category);".
            DatabaseUtils.executeSafely(db, "create index " + tableName + "_" + categoryColumn + "_idx on " + tableName + " (" + categoryColumn + ");")
        }
    }

    companion object {
        /**
         * Table name shared by this schema and the repository's queries. Renaming it without a
         * migration would point queries at a table that does not exist.
         */
        val tableName = "activitydef"

        val remoteIdColumn = "actdefid"
        val nameColumn = "name"
        val nameSafeColumn = "name_safe"
        /**
         * The private names are used only inside this class.
         */
        private val descriptionColumn = "description"
        private val contentTypeColumn = "content_type"
        val equipmentColumn = "equipment"
        val equipmentKeysColumn = "equipment_keys"
        val setTypeColumn = "def_set_type"
        val restsAfterSetsColumn = "def_rests_after_sets"
        val secondsInSetsColumn = "def_seconds_in_sets"
        private val repsColumn = "def_reps"
        val addableColumn = "addable"
        val urlIdColumn = "url_id"
        val youtubeIdColumn = "youtube_id"
        private val categoryColumn = "category"
        private val externalContentIdColumn = "external_content_id"
        private val deletedColumn = "deleted"
        /**
         * Nullable column; findAllFromClubs selects the rows where it is set.
         */
        val clubIdColumn = "club_id"
        val restPeriodColumn = "rest_period"

        /**
         * Recomputed on each read; it yields "create index activitydef_actdefid_idx on activitydef
         * (actdefid);".
         */
        val createIndexSqlValue: String
            get() = "create index " + tableName + "_" + remoteIdColumn + "_idx on " + tableName + " (" + remoteIdColumn + ");"
    }

}
