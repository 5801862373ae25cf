/*
 * Serializable list-row model for one video workout, holding its video id, thumbnail, pro flag,
 * name, subtitle and content type.
 */
package velrato.android.features.vod.presentation.screen.overview.model

import java.io.Serializable

class VideoWorkoutListItem(
    activityDefinitionRemoteId: Long,
    val videoId: Long,
    val thumbUrl: String,
    @JvmField
    val isProOnly: Boolean,
    @JvmField
    val name: String,
    @JvmField
    val subtitle: String,
    val contentType: VideoWorkoutContentType,
) : Serializable
