/*
 * Builds diary list items for video workouts that are stored as activity instances, using two
 * queries over actinst: one for club videos and one for on-demand (VOD) videos. Each query joins
 * the activity definition through getActivityJoinCondition and maps every cursor row to a
 * DiaryVideoWorkoutItem. getDiaryVideoWorkoutItems runs both loaders concurrently and concatenates
 * their results. The injected fields are lateinit, so they must be set before any loader runs:
 * imageLoader is used only for club items and userDetails only for VOD items.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.extensions.runSelect
import velrato.android.common.extensions.mapRows
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class DiaryVideoWorkoutItemInteractor @Inject constructor() {

    /**
     * Read only by the VOD loader; accessing it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var imageLoader: ImageLoader

    // Loads the VOD and the club video items in parallel and merges them into one list.
    suspend fun getDiaryVideoWorkoutItems(
        diaryDayInfo: DiaryDayInfo,
        includeItemMenuActions: Boolean
    ): List<DiaryVideoWorkoutItem> = coroutineScope {
        // The order of this list fixes the output order, VOD items then club items, whichever
        // finishes first, because awaitAll returns results in list order.
        val callList: List<Deferred<List<DiaryVideoWorkoutItem>>> = listOf(
            async {
                getVodDiaryVideoWorkoutItems(diaryDayInfo.vodWorkoutActivityIds, includeItemMenuActions)
            },
            async {
                getClubDiaryVideoWorkoutItems(diaryDayInfo.clubVideoWorkoutActivityIds, includeItemMenuActions)
            }
        )
        // If either loader throws, coroutineScope cancels the other and rethrows, so no partial
        // list is returned.
        callList.awaitAll().flatten()
    }


    suspend fun getClubDiaryVideoWorkoutItems(
        activityInstanceIds: List<Long>,
        includeItemMenuActions: Boolean
    ): List<DiaryVideoWorkoutItem> {
        // An empty id list returns early, so no query with an empty IN list is ever built.
        if (activityInstanceIds.isEmpty()) return listOf()

        val query = SqlQueryBuilder().apply {
            select(
                "actinst.*",
                "activitydef.name",
                "activitydef.still",
                "activitydef.external_content_id"
            )
            from("actinst")
            leftJoin("activitydef")
            on(getActivityJoinCondition())
            where("actinst._id")
            inIds(activityInstanceIds)
            // Club items come out newest-modified first; the VOD query has no orderBy, so its rows
            // keep whatever order the database returns.
            orderBy("${ActivityTable.modifiedColumn} DESC")
        }.build()

        // Each id must join to an activitydef row with a non-null name and a numeric
        // external_content_id; otherwise the !! or toLong throws and the whole list fails.
        return query.runSelect().mapRows { cursor ->
            DiaryVideoWorkoutItem(
                contentType = VideoWorkoutContentType.CLUB_VIDEO,
                showMenu = includeItemMenuActions,
                timestamp = Timestamp.fromSeconds(CursorHelper.getLong(cursor, ActivityTable.timestampColumn)),
                imageUrl = imageLoader.buildThumbUrl(CursorHelper.getString(cursor, "still"), ImageQualityPath.IMAGE_1280_720),
                title = CursorHelper.getString(cursor, "name")!!,
                completed = CursorHelper.getBoolean(cursor, ActivityTable.doneColumn),
                calories = CursorHelper.getInt(cursor, ActivityTable.kcalColumn),
                duration = Duration(CursorHelper.getLong(cursor, ActivityTable.durationColumn), TimeUnit.SECONDS),
                workoutId = CursorHelper.getString(cursor, "external_content_id")!!.toLong(),
                activityId = CursorHelper.getLong(cursor, "_id")
            )
        }
    }

    suspend fun getVodDiaryVideoWorkoutItems(
        vodActivityInstanceIds: List<Long>,
        includeItemMenuActions: Boolean
    ): List<DiaryVideoWorkoutItem> {
        if (vodActivityInstanceIds.isEmpty()) return listOf()

        // The menu shows only when the caller asks for it and the user has no coaching features,
        // e.g. includeItemMenuActions true with hasCoachingFeatures true gives false. Club items
        // skip the coaching check.
        val showMenuOption = includeItemMenuActions && !userDetails.hasCoachingFeatures
        val query = SqlQueryBuilder().apply {
            select(
                "actinst.*",
                "activitydef.name",
                "video_on_demand_video.thumb_url",
                "video_on_demand_video.remote_id",
            )
            from("actinst")
            leftJoin("video_on_demand_video")
            // Links each instance to its on-demand video by matching the instance's external
            // activity id to the video's remote_id; thumb_url and remote_id come from this join.
            on("%s.%s = %s.%s".format("actinst", ActivityTable.externalActivityIdColumn, "video_on_demand_video", "remote_id"))
            leftJoin("activitydef")
            on(getActivityJoinCondition())
            where("actinst._id")
            inIds(vodActivityInstanceIds)
        }.build()

        return query.runSelect().mapRows { cursor ->
            DiaryVideoWorkoutItem(
                contentType = VideoWorkoutContentType.VOD_VIDEO,
                showMenu = showMenuOption,
                timestamp = Timestamp.fromSeconds(CursorHelper.getLong(cursor, ActivityTable.timestampColumn)),
                imageUrl = CursorHelper.getString(cursor, "thumb_url"),
                title = CursorHelper.getString(cursor, "name")!!,
                completed = CursorHelper.getBoolean(cursor, ActivityTable.doneColumn),
                calories = CursorHelper.getInt(cursor, ActivityTable.kcalColumn),
                duration = Duration(CursorHelper.getLong(cursor, ActivityTable.durationColumn), TimeUnit.SECONDS),
                workoutId = CursorHelper.getLong(cursor, "remote_id"),
                activityId = CursorHelper.getLong(cursor, "_id")
            )
        }
    }

    /**
     * Shared by both queries to match an instance's definition id to activitydef.actdefid, which
     * supplies name, still and external_content_id.
     */
    fun getActivityJoinCondition(): String = "%s.%s = %s.%s".format(
        "actinst",
        ActivityTable.activityDefinitionIdColumn,
        "activitydef",
        "actdefid"
    )
}
