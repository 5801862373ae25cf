/*
 * Builds and runs SQLite schema statements on an Android SQLiteDatabase: create, number and drop
 * indexes, drop tables, and assemble a create-table statement. Index names follow the pattern
 * <table>_idx<n>. createNextIndex takes n from the count of indexes that getIndexNames reads from
 * sqlite_master. TableBuilder gathers columns, per-column constraints and single-column index
 * requests in the order they are added. Its create() then runs the create-table statement first
 * and its indexes after, since an index needs its table to exist. Extending the platform
 * DatabaseUtils makes the platform's static helpers reachable through this class too.
 */
package velrato.android.common.domain.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DatabaseUtils extends android.database.DatabaseUtils {

    /**
     * TableBuilder.create turns each constant into SQL text; DEFAULT_ZERO emits both "not null"
     * and "default 0".
     */
    public enum CONSTRAINT {
        NOTNULL, AUTOINCREMENT,
        PRIMARY_KEY, UNIQUE,
        DEFAULT_ZERO
    }

    public enum TYPE {
        INTEGER, REAL, TEXT, BLOB;

        @Override
        public String toString() {
            // Lowercases the constant name, so INTEGER becomes "integer" in SQL; Locale.ENGLISH
            // keeps the "I" from turning into a dotless i under a Turkish default locale.
            return super.toString().toLowerCase(Locale.ENGLISH);
        }
    }

    public enum ORDER {
        ASC, DESC
    }

    public enum PREDICATE {
        AND, OR
    }

    /**
     * First number TableBuilder.create gives its indexes, so they are named table_idx0, table_idx1
     * and so on.
     */
    public static final int initialIndexId = 0;

    /**
     * Table and column names are concatenated unquoted. For example, table "users", index 2 and
     * columns "a","b" give "create index users_idx2 on users (a,b)". With no columns the statement
     * ends in "()", which SQLite rejects and execSQL throws.
     */
    public static void createIndex(SQLiteDatabase database, String table, int index, String... column) {
        StringBuilder sb = new StringBuilder(64);
        sb.append("create index ");
        sb.append(table).append("_idx").append(index);
        sb.append(" on ").append(table).append(" (");
        for (int i = 0; i < column.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(column[i]);
        }
        String[] sql = {sb.append(')').toString()};
        for (int i = 0; i < sql.length; i++) {
            database.execSQL(sql[i]);
        }
    }

    public static void createNextIndex(SQLiteDatabase database, String table, String... column) {
        // If two indexes with SQL text already exist on the table, the new one is numbered 2.
        // SQLite's automatic indexes have null sql in sqlite_master, so they are not counted.
        createIndex(database, table, getIndexNames(database, table).length, column);
    }

    /** Runs one SQL statement on db. */
    public static void execSQL(android.database.sqlite.SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

    public static void dropTable(SQLiteDatabase database, String table) {
        // "if exists" makes this a no-op when the table is missing.
        database.execSQL("drop table if exists " + table);
    }

    public static void dropIndexes(SQLiteDatabase database, String table) {
        String[] indexes = getIndexNames(database, table);
        for (int i = 0; i < indexes.length; i++) {
            // don't delete the unique constraint indexes
            if (!indexes[i].startsWith("sqlite_autoindex_")) {
                database.execSQL("DROP INDEX IF EXISTS " + indexes[i]);
            }
        }
    }

    // returns true when the statement failed
    public static boolean executeSafely(SQLiteDatabase database, String sql) {
        try {
            database.execSQL(sql);
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    public static String[] getIndexNames(SQLiteDatabase database, String table) {
        // Names are sorted as text, so "t_idx10" comes before "t_idx2". The "sql is not null"
        // filter leaves out automatic unique and primary-key indexes.
        Cursor c = database.query(
                "sqlite_master",
                new String[]{"name"},
                "type='index' and tbl_name=? and sql is not null",
                new String[]{table},
                null, null, "name");
        // The array is sized from getCount before reading, and every row fills one slot in cursor
        // order.
        String[] indexNames = new String[c.getCount()];
        int i = 0;
        while (c.moveToNext()) {
            indexNames[i++] = c.getString(0);
        }
        c.close();
        return indexNames;
    }

    public static String stripSpecialChars(String query) {
        // Removes every character in the class, so "it's (ok)!" becomes "its ok". Characters such
        // as - ; _ [ ] are not in the class and stay.
        String pattern = "[!@#$%^&*(),.?\":{}|<>']";
        return query.replaceAll(pattern, "");
    }

    public static class QueryBuilder {
        public QueryBuilder() {
        }
    }

    /**
     * The columns map is a LinkedHashMap, so column order in the create statement is the order of
     * addColumn calls. lastColumn is what indexed() refers to.
     */
    public static class TableBuilder {
        public SQLiteDatabase database;
        public String tableName;
        public Map<String, String> columns = new LinkedHashMap<String, String>(3);
        /**
         * Constraints are kept by column name, apart from the type string, and are applied only in
         * create().
         */
        public Map<String, CONSTRAINT[]> constraints = new LinkedHashMap<String, CONSTRAINT[]>(3);
        public List<String[]> indexedColumns = new ArrayList<String[]>(1);
        public String lastColumn;

        public TableBuilder(SQLiteDatabase database, String tableName) {
            this.database = database;
            this.tableName = tableName;
        }

        public TableBuilder addColumn(String name, TYPE type) {
            addColumnWithType(name, type.toString());
            return this;
        }

        /** Adds the column with its constraints. */
        public TableBuilder addColumn(String name, TYPE type, CONSTRAINT... columnConstraints) {
            // The constraints are stored first. The type then goes through TYPE.toString, so it
            // lands in SQL in lowercase.
            constraints.put(name, columnConstraints);
            return addColumn(name, type);
        }

        public TableBuilder addColumnWithType(String name, String type) {
            // Duplicate check uses the exact map key, so names differing only in case both pass
            // here.
            if (columns.containsKey(name)) {
                throw new IllegalArgumentException("Column '" + name + "' already exists");
            }
            columns.put(name, type);
            lastColumn = name;
            return this;
        }

        public TableBuilder addIdColumn() {
            // The whole key definition is carried in the type string. A second call throws through
            // the duplicate check.
            addColumnWithType("_id", "integer primary key autoincrement");
            return this;
        }

        public void create() {
            String[] sql = new String[1];
            StringBuilder sbTable = new StringBuilder(128);
            sbTable.append("create table ").append(tableName).append('(');
            // getAndSet(false) returns true only on the first column, so a comma goes before every
            // column but the first.
            AtomicBoolean firstColumn = new AtomicBoolean(true);
            for (Map.Entry<String, String> entry : columns.entrySet()) {
                if (!firstColumn.getAndSet(false)) {
                    sbTable.append(',');
                }
                String columnName = entry.getKey();
                // For example, addIdColumn then addColumn("name", TEXT, NOTNULL) on table t gives
                // "create table t(_id integer primary key autoincrement,name text not null)".
                sbTable.append(columnName).append(' ').append(entry.getValue());
                if (constraints.containsKey(columnName)) {
                    // Constraints are appended in the order passed, and repeats are written again.
                    for (CONSTRAINT constraint : constraints.get(columnName)) {
                        switch (constraint) {
                            case NOTNULL:
                                sbTable.append(" not null");
                                break;
                            case UNIQUE:
                                sbTable.append(" unique");
                                break;
                            case DEFAULT_ZERO:
                                sbTable.append(" not null default 0");
                                break;
                            case PRIMARY_KEY:
                                sbTable.append(" primary key");
                                break;
                            case AUTOINCREMENT:
                                sbTable.append(" autoincrement");
                                break;
                        }
                    }
                }
            }
            sql[0] = sbTable.append(')').toString();
            for (int i = 0; i < sql.length; i++) {
                database.execSQL(sql[i]);
            }
            // Indexes are numbered from initialIndexId in the order indexed() was called.
            int createdIndexes = initialIndexId;
            for (int n = 0; n < indexedColumns.size(); n++) {
                createIndex(database, tableName, createdIndexes++, indexedColumns.get(n));
            }
        }

        /**
         * Records a one-column index on the most recently added column. lastColumn is never
         * cleared, so calling this again later still targets that column.
         */
        public TableBuilder indexed() {
            if (lastColumn == null) {
                throw new IllegalArgumentException("indexed() can only be used right after adding a column");
            }
            String[] index = new String[1];
            index[0] = lastColumn;
            String[] columns = index;
            for (int n = 0; n < columns.length; n++) {
                String column = columns[n];

                if (indexedColumns.contains(column)) {
                    throw new IllegalArgumentException("Index for '" + column + "' already exists");
                }
            }
            indexedColumns.add(index);
            return this;
        }
    }

    /**
     * Same as calling the TableBuilder constructor; nothing is executed until create().
     */
    public static TableBuilder newTableBuilder(SQLiteDatabase database, String name) {
        return new TableBuilder(database, name);
    }

}
