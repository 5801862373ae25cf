/*
 * Turns one row of a diary-day query cursor into a DiaryDayInfo by reading counts, step totals,
 * plan fields and comma-separated or JSON lists through CursorHelper. The thumbnail list is chosen
 * by comparing the injected user's avatar type, and a missing plan name falls back to a string
 * resource. Both injected fields are lateinit, so injection must finish before fromCursor runs.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import android.database.Cursor
import com.bluelinelabs.logansquare.LoganSquare
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Each call to fromCursor reads only the cursor's current row and does not move the cursor.
 */
class DiaryDayInfoMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<DiaryDayInfo> {
    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var userDetails: UserDetails

    override fun fromCursor(cursor: Cursor): DiaryDayInfo {
        val diaryDate = getTimestampColumn(cursor, ActivityTable.timestampColumn)
        val amountOfSingleActivities =
            getIntColumn(cursor, "amount_of_single_activities")

        // A null or empty column gives an empty list, and otherwise the text is split on commas.
        // For example, "a,,b" gives ["a", "", "b"], so empty slots keep their position.
        fun databaseStringToList(columnName: String): List<String> {
            return CursorHelper.getString(cursor, columnName)
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    try {
                        it.split(",")
                    } catch (e: Exception) {
                        // Backup solution if split fails
                        null
                    }
                }.orEmpty().toList()
        }

        val femaleThumbUrls = databaseStringToList("single_activities_female_thumbs")
        val maleThumbUrls = databaseStringToList("single_activities_male_thumbs")
        val isFemale = userDetails.avatarType == AvatarType.FEMALE

        // Prefer the thumbnail matching the user's avatar, falling back to the other one when it is empty
        fun avatarBasedThumb(femaleUrl: String, maleUrl: String): String {
            // With "f" and "m", a non-female user gets "m" and a female user gets "f". With "" and
            // "m", everyone gets "m". With "f" and "", everyone gets "f".
            return if (femaleUrl.isEmpty() || !isFemale && maleUrl.isNotEmpty()) {
                maleUrl
            } else {
                femaleUrl
            }
        }

        val singleActivitiesThumbUrls =
            when {
                // Equal sizes let the two lists be merged slot by slot. For example, female ["f1",
                // ""] and male ["m1", "m2"] give ["f1", "m2"] for a female user. When the sizes
                // differ, one whole list is taken instead.
                maleThumbUrls.size == femaleThumbUrls.size ->
                    maleThumbUrls.indices.map { idx ->
                        avatarBasedThumb(femaleThumbUrls[idx], maleThumbUrls[idx])
                    }
                !isFemale && maleThumbUrls.isNotEmpty() -> maleThumbUrls
                else -> femaleThumbUrls
            }

        val lastAddedSingleActivityName = CursorHelper.getString(cursor, "activity_name")
        val amountOfUpcomingActivities = getIntColumn(cursor, "amount_of_activities_in_plan")
        val amountOfDoneActivities = getIntColumn(cursor, "amount_of_done_activities")
        val amountOfExternalActivities =
            getIntColumn(cursor, "amount_of_external_activities")
        val neoHealthSteps = getStepsColumn(cursor, "neo_health_go_steps")
        val neoHealthOneSteps = getStepsColumn(cursor, "neo_health_one_steps")
        val googleFitSteps = getStepsColumn(cursor, "google_fit_steps")
        val appleHealthKitSteps = getStepsColumn(cursor, "apple_health_kit_steps")
        val planLocalInstanceId = CursorHelper.getLong(cursor, "local_plan_instance_id")
        val planRemoteInstanceId = CursorHelper.getLong(cursor, "remote_plan_instance_id")
        // A null plan_name becomes the localized workout label, so planName is never null.
        val planName = CursorHelper.getString(cursor, "plan_name")
            ?: resourceRetriever.getString(R.string.workout)
        val lastAddedPlanThumbUrl = CursorHelper.getString(cursor, "plan_thumb").orEmpty()
        val planDayNames = CursorHelper.getString(cursor, "day_names")

        // day_names holds a JSON array of strings. A null column or a parse failure both give an
        // empty list.
        val dayNames: List<String> = if (planDayNames != null) {
            try {
                LoganSquare.parseList(planDayNames, String::class.java)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }.orEmpty()

        val planDayDescription = CursorHelper.getString(cursor, "plan_description").orEmpty()
        val planDayId = getIntColumn(cursor, "day_id")
        val vodVideoWorkoutInstanceIds = getLongListColumn(cursor, "vod_video_workout_instance_ids")
        val clubVideoWorkoutInstanceIds = getLongListColumn(cursor, "club_video_workout_instance_ids")
        val doneVideoWorkouts = getIntColumn(cursor, "amount_of_done_video_workouts")

        // The arguments are positional, so their order must match the DiaryDayInfo constructor.
        return DiaryDayInfo(
            diaryDate,
            amountOfSingleActivities,
            singleActivitiesThumbUrls,
            lastAddedSingleActivityName,
            amountOfUpcomingActivities,
            amountOfDoneActivities,
            amountOfExternalActivities,
            neoHealthSteps,
            neoHealthOneSteps,
            googleFitSteps,
            appleHealthKitSteps,
            planLocalInstanceId,
            planRemoteInstanceId,
            planName,
            lastAddedPlanThumbUrl,
            dayNames,
            planDayDescription,
            planDayId,
            vodVideoWorkoutInstanceIds,
            clubVideoWorkoutInstanceIds,
            doneVideoWorkouts
        )
    }

    fun getTimestampColumn(cursor: Cursor, columnName: String): Timestamp {
        // The column holds epoch milliseconds.
        return Timestamp.Factory.fromMillis(CursorHelper.getLong(cursor, columnName))
    }

    fun getIntColumn(cursor: Cursor, columnName: String): Int {
        return CursorHelper.getInt(cursor, columnName)
    }

    fun getLongListColumn(cursor: Cursor, columnName: String): List<Long> {
        // A null column gives an empty list, and "3,7" gives [3, 7]. Each comma-separated piece
        // must parse as a Long.
        return CursorHelper.getString(cursor, columnName)?.split(",")?.map { it.toLong() }.orEmpty()
    }

    /**
     * The steps are read exactly as getIntColumn reads them.
     */
    fun getStepsColumn(cursor: Cursor, columnName: String): Int {
        return CursorHelper.getInt(cursor, columnName)
    }
}
