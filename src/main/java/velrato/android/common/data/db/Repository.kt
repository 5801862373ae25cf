package velrato.android.common.data.db

import velrato.android.common.data.Mapper
import velrato.android.common.injection.CommonInjector
import velrato.android.logging.Logger

abstract class Repository<DatabaseItem> {

  /** A query builder that selects all columns; add from/where to it. */
  open fun newQueryBuilder(): SqlQueryBuilder = SqlQueryBuilder().selectAll()

  /** Runs [query] and returns the open cursor; the caller closes it. */
  fun executeQuery(query: SqlQueryBuilder.SqlQuery): android.database.Cursor = query.selectCursor()

  /** Maps every row of [cursor] with [mapper] and closes the cursor. */
  fun <T> mapCursor(cursor: android.database.Cursor, mapper: Mapper.CursorMapper<T>): List<T> = cursor.mapCursor(mapper)

  fun query(query: String, mapper: Mapper.CursorMapper<DatabaseItem>): List<DatabaseItem> {
    // No selection args are passed, so the query string must already hold every value inline.
    val cursor = CommonInjector.getApplicationComponent().getDatabase().rawQuery(query, null)
    var databaseItems: MutableList<DatabaseItem> = mutableListOf();
    // Rows that fail to map are logged and skipped. The cursor is closed once all rows are read.
    try {
      while (cursor.moveToNext()) {
        try {
          databaseItems.add(mapper.fromCursor(cursor));
        } catch (ex: InvalidCursorException) {
          Logger.log(ex);
        }
      }
    } finally {
      cursor.close();
    }
    return databaseItems;
  }
}
