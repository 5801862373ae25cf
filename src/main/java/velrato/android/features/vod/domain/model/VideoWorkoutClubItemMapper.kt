/*
 * Turns a club video cursor row into a VideoWorkoutListItem tagged CLUB_VIDEO. buildListItem reads
 * the ids, name and pro flag through base-class helpers, the thumbnail through imageLoader, and
 * the subtitle through getSubtitle, which may in turn use categoryName. imageLoader is
 * field-injected and must be set before buildListItem is called.
 */
package velrato.android.features.vod.domain.model

import android.database.Cursor

import velrato.android.activity_core.domain.model.activitydefinition.ActivityCategory
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.common.data.db.CursorHelper.Companion.getInt
import velrato.android.common.data.db.CursorHelper.Companion.getLong
import velrato.android.common.data.db.CursorHelper.Companion.getString
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityItemMapper
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

class VideoWorkoutClubItemMapper @Inject constructor() : ActivityItemMapper() {

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var calorieCalculator: ActivityCalorieCalculator

    fun buildListItem(cursor: Cursor, addCategoryToSubtitle: Boolean) = VideoWorkoutListItem(
            activityDefinitionRemoteId = getActivityDefinitionId(cursor),
            videoId = getLong(cursor, "external_content_id"),
            thumbUrl = cursor.imageUrl,
            isProOnly = isPro(cursor),
            name = getName(cursor),
            subtitle = cursor.getSubtitle(addCategoryToSubtitle),
            contentType = VideoWorkoutContentType.CLUB_VIDEO
    )

    /**
     * Joins the duration, the difficulty and, when requested, the category with bullet separators.
     * Empty difficulty or category text is skipped, so no dangling separator appears. Example: a
     * def_duration of 1750 divides to 29 because integer division drops the remainder, giving the
     * formatted 29-minute string, then the difficulty title, then the category name.
     */
    fun Cursor.getSubtitle(addCategoryToSubtitle: Boolean): String {
        var subtitle = ""

        val durationInMinutes = getLong(this, "def_duration") / 60
        val durationString = resourceRetriever.getFormattedLong(
                R.string.duration_minute_short, durationInMinutes)
        subtitle += durationString

        val difficultyString = resourceRetriever.getString(Difficulty.fromId(
                getInt(this, "difficulty")).titleResId)
        if (difficultyString.isNotEmpty()) {
            subtitle += " • " + difficultyString
        }

        if (addCategoryToSubtitle) {
            val categoryString = categoryName
            if (categoryString.isNotEmpty()) {
                subtitle += " • " + categoryString
            }
        }

        return subtitle
    }

    /**
     * Builds the thumbnail URL from the still column at the 1280x720 quality path.
     */
    val Cursor.imageUrl: String
        get() = imageLoader.buildThumbUrl(
                getString(this, "still"), ImageQualityPath.IMAGE_1280_720)

    /**
     * Returns an empty string when fromId does not recognize the category id or the category has
     * no name resource, which getSubtitle treats as having no category.
     */
    val Cursor.categoryName: String
        get() {
            val category = ActivityCategory.fromId(
                    getString(this, "category"))

            category?.nameResId?.let {
                return resourceRetriever.getString(it)
            } ?: return ""
        }
}
