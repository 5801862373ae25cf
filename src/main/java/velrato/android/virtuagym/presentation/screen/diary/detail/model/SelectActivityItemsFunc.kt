package velrato.android.virtuagym.presentation.screen.diary.detail.model

import android.database.Cursor
import com.babylon.certificatetransparency.l3
import rx.functions.Func1

internal class SelectActivityItemsFunc(
    private val repository: ActivityDiaryDayItemRepository
) : Func1<Any?, Any> {

    override fun call(t: Any?): Any {
        val cursor = t as Cursor
        // Hands l3 a function that maps one row through the repository's mapper.
        return cursor.l3(MapToActivityItemFunction(repository))
    }
}
