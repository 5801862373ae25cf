package velrato.android.common.data.db

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.injection.CommonInjector

/** Runs this query on the app's database and returns the open cursor; the caller closes it. */
fun SqlQueryBuilder.SqlQuery.selectCursor(): Cursor =
    CommonInjector.getApplicationComponent().getDatabase().rawQuery(sql, null)

/** Maps every row with [mapper] and closes the cursor. */
fun <T> Cursor.mapCursor(mapper: Mapper.CursorMapper<T>): List<T> = MapCursorToEntitiesFunction(mapper).call(this)
