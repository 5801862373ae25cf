/*
 * Builds explore-widget video workout items from the local database, either from the
 * video_on_demand_video table or from a club activity query. Each loader gets a cursor and passes
 * it with a row mapper to mapCursorItems, which maps at most ten random rows and closes the
 * cursor. Both injected mappers must be set before either loader runs.
 */
package velrato.android.virtuagym.presentation.widget.explore.vod.model

import android.database.Cursor

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.selectCursor
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.db.operation.RawDatabaseOperation
import velrato.android.features.vod.domain.model.VideoWorkoutClubItemMapper
import velrato.android.features.vod.domain.model.VideoWorkoutVodItemMapper
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.logging.Logger
import velrato.android.ui.activity.domain.repository.ActivityQueryBuilder

import javax.inject.Inject

class VideoWorkoutExploreInteractor @Inject constructor() {

    @Inject
    lateinit var videoOnDemandVideoMapper: VideoWorkoutVodItemMapper

    @Inject
    lateinit var clubVideoMapper: VideoWorkoutClubItemMapper

    /**
     * maps up to 10 randomly chosen items from the provided cursor
     */
    fun mapCursorItems(
        cursor: Cursor,
        map: (Cursor) -> VideoWorkoutListItem
    ): List<VideoWorkoutListItem> {
        val mappedItems = mutableListOf<VideoWorkoutListItem>()

        val activityCount = cursor.count

        if (activityCount > 0) {
            val indexRange = 0 until activityCount
            // Shuffling every position and taking the first ten gives distinct random rows: 25
            // rows yield 10 positions, and 4 rows yield all 4 in random order.
            indexRange.shuffled().take(minOf(activityCount, 10)).forEach {
                try {
                    cursor.moveToPosition(it)
                    mappedItems.add(map(cursor))
                } catch (exception: Exception) {
                    Logger.log(exception)
                }
            }
        }

        // The cursor is closed even when it is empty, so callers give it up and must not use it
        // afterwards.
        cursor.close()

        return mappedItems
    }

    suspend fun getVideoOnDemandItems(): List<VideoWorkoutListItem> {
        val queryBuilder = SqlQueryBuilder()
        queryBuilder.from("video_on_demand_video")

        val videoCursor = queryBuilder.build().selectCursor()

        return mapCursorItems(videoCursor) {
            videoOnDemandVideoMapper.toVideoWorkoutListItem(it, false)
        }
    }

    suspend fun getClubVideoItems(): List<VideoWorkoutListItem> {
        val sql = ActivityQueryBuilder(ActivityQueryBuilder.ResultType.VIDEO_WORKOUT).buildSql()
        val operation: AsyncDatabaseOperation<Any> = RawDatabaseOperation(sql)
        val cursor = operation.execute() as Cursor

        // The lambda ignores its parameter and reads the captured cursor, which is the same object
        // that mapCursorItems moves to each position.
        return mapCursorItems(cursor) { clubVideoMapper.buildListItem(cursor, false) }
    }

    companion object
}
