package velrato.android.common.data.db

import android.database.Cursor

import velrato.android.common.data.Mapper
import velrato.android.logging.Logger

import java.util.ArrayList

import rx.functions.Func1

class MapCursorToEntitiesFunction<Entity>(private val mCursorMapper: Mapper.CursorMapper<Entity>) : Func1<Cursor, List<Entity>> {

  override fun call(cursor: Cursor): List<Entity> {
    val entities = ArrayList<Entity>()
    // Reads from the cursor's current position onward. Rows whose mapping throws
    // InvalidCursorException are logged and left out.
    while (cursor.moveToNext()) {
      try {
        entities.add(mCursorMapper.fromCursor(cursor))
      } catch (e: InvalidCursorException) {
        Logger.log(e)
      }
    }
    // The cursor is closed here, so callers must not reuse it.
    cursor.close()
    return entities
  }
}
