/*
 * Turns the single MIN/MAX row from DiaryActivityItemRepository.selectTimestamp into a list
 * holding start then end, read through the repository's DiaryDayInfoMapper, and closes the cursor
 * afterwards.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import android.database.Cursor

import velrato.android.common.data.unit.Timestamp

import rx.functions.Func1

class SelectTimestampMapper(private val repository: DiaryActivityItemRepository) : Func1<Cursor, ArrayList<Timestamp>> {
    override fun call(cursor: Cursor): ArrayList<Timestamp> {
        cursor.moveToFirst()
        val result = ArrayList<Timestamp>()

        result.add(repository.mapper.getTimestampColumn(cursor, "start"))
        result.add(repository.mapper.getTimestampColumn(cursor, "end"))

        cursor.close()
        return result
    }
}
