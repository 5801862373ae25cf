/*
 * Maps one cursor row to an ActivityDiaryDayItem through the repository's mapper.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.model

import android.database.Cursor

internal class MapToActivityItemFunction(
    private val repository: ActivityDiaryDayItemRepository
) : (Cursor) -> Any {

    override fun invoke(cursorRow: Cursor): Any {
        return repository.mapper.fromCursor(cursorRow)
    }
}
