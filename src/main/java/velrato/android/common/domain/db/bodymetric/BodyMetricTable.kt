/*
 * Holds the bodymetrics schema: column name constants used by queries, the deleted flag values,
 * and SQL for the table and its three indexes. createTable runs the table statement first because
 * each index statement refers to the table.
 */
package velrato.android.common.domain.db.bodymetric

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

class BodyMetricTable : DatabaseTable {

    companion object {
        const val TABLE_NAME = "bodymetrics"

        const val COLUMN_ID = "metricid"
        const val COLUMN_USER_ID = "user_id"
        const val COLUMN_TYPE = "type"
        const val COLUMN_VALUE = "value"
        const val COLUMN_UNIT = "unit"
        const val COLUMN_MODIFIED = "modified"
        const val COLUMN_TIMESTAMP = "timestamp"
        const val COLUMN_DELETED = "deleted"
        const val COLUMN_MANUAL = "manual"

        /**
         * The deleted column stores these integers, so queries compare against them rather than
         * against booleans.
         */
        internal val DELETED_TRUE = 1
        internal val DELETED_FALSE = 0

        /**
         * Indexes on metricid, type and user_id back the filters used by BodyMetricRepository's
         * queries.
         */
        val metricIdIndexSql = "create index ${TABLE_NAME}_idx on $TABLE_NAME ($COLUMN_ID);"
        val typeIndexSql = "create index ${TABLE_NAME}_type_idx on $TABLE_NAME ($COLUMN_TYPE);"
        /**
         * The index name mentions type, but it covers only the user_id column.
         */
        val userIdIndexSql = "create index ${TABLE_NAME}_type_user_id on $TABLE_NAME ($COLUMN_USER_ID);"

        /**
         * A local _id autoincrement key is kept separate from the text metricid, which may be
         * null. The dirty column has no constant, and manual defaults to 1 when an insert omits
         * it.
         */
        val createTableSql: String = buildString {
            append("create table ")
                    .append(TABLE_NAME)
                    .append(" (")
                    .append("_id")
                    .append(" integer primary key autoincrement,")
                    .append(COLUMN_ID)
                    .append(" text,")
                    .append(COLUMN_USER_ID)
                    .append(" integer,")
                    .append(COLUMN_TYPE)
                    .append(" text not null,")
                    .append(COLUMN_VALUE)
                    .append(" real not null,")
                    .append(COLUMN_UNIT)
                    .append(" text,")
                    .append(COLUMN_MODIFIED)
                    .append(" integer not null,")
                    .append(COLUMN_TIMESTAMP)
                    .append(" integer not null,")
                    .append(COLUMN_DELETED)
                    .append(" integer not null,")
                    .append("dirty")
                    .append(" integer,")
                    .append(COLUMN_MANUAL)
                    .append(" INTEGER NOT NULL DEFAULT(1)")
                    .append(");")
        }
    }

    override fun createTable(db: SQLiteDatabase) {
        db.execSQL(createTableSql)
        db.execSQL(metricIdIndexSql)
        db.execSQL(typeIndexSql)
        db.execSQL(userIdIndexSql)
    }

    /**
     * No migration steps run here, so an upgrade leaves this table unchanged.
     */
    override fun upgradeTable(db: SQLiteDatabase, toVersion: Int) {}

}
