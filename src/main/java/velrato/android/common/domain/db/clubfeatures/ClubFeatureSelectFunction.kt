package velrato.android.common.domain.db.clubfeatures

import android.database.Cursor
import velrato.android.common.data.db.CursorHelper
import rx.functions.Func1

class ClubFeatureSelectFunction(private val mapper: ClubFeatureDataMapper) : Func1<Cursor, Set<String>> {

    // Collects the names of all columns of the first row whose value is greater than zero.
    override fun call(cursor: Cursor): Set<String> {
        // Only the first row is read; any later rows are ignored.
        cursor.moveToFirst()

        val clubFeatures = mutableSetOf<String>()

        for (i in 0 until cursor.columnCount) {
            val feature = CursorHelper.getInt(cursor, cursor.getColumnName(i))
            if (feature > 0) {
                clubFeatures.add(cursor.getColumnName(i))
            }
        }

        // The cursor is closed here, so callers must not use it afterwards.
        cursor.close()
        return clubFeatures
    }
}
