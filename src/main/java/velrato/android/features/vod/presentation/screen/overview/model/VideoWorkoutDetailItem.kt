/*
 * Serializable holder for one video workout's detail data: ids, thumbnail, pro flag, calories and
 * display texts, with name and subtitle exposed as plain Java fields.
 */
package velrato.android.features.vod.presentation.screen.overview.model

import java.io.Serializable

class VideoWorkoutDetailItem(
    val activityDefinitionRemoteId: Long,
    val videoId: Long,
    val thumbUrl: String,
    val isProOnly: Boolean,
    @JvmField
    val name: String,
    @JvmField
    val subtitle: String,
    val calories: Int,
    val categoryText: String,
    val description: String,
    val instructorText: String,
    val equipmentText: String,
) : Serializable
