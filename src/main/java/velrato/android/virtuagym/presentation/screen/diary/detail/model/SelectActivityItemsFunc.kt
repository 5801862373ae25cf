package velrato.android.virtuagym.presentation.screen.diary.detail.model

import android.database.Cursor
import velrato.android.common.extensions.mapRows
import rx.functions.Func1

internal class SelectActivityItemsFunc(
    private val repository: ActivityDiaryDayItemRepository
) : Func1<Any?, Any> {

    override fun call(t: Any?): Any {
        val cursor = t as Cursor
        // Hands mapRows a function that maps one row through the repository's mapper.
        return cursor.mapRows(MapToActivityItemFunction(repository))
    }
}
