/*
 * Lists the two kinds of video content, pairing each with a string key, the title resource shown
 * for it and the become-pro message type used for that kind.
 */
package velrato.android.features.vod.presentation.screen.overview.model

import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.virtuagym.pro.nextlevelme.R

enum class VideoWorkoutContentType(
    val type: String,
    val titleResId: Int,
    val proMessageType: BecomeProController.BecomeProMessageType
) {
    VOD_VIDEO("vod_video", R.string.videos, BecomeProController.BecomeProMessageType.VOD_VIDEO),
    CLUB_VIDEO("club_video", R.string.video_workouts, BecomeProController.BecomeProMessageType.CLUB_VIDEO);

    companion object
}
