/*
 * Starts the video workout screens from the injected activity.
 */
package velrato.android.features.vod.domain.navigation

import android.app.Activity
import android.content.Intent
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import javax.inject.Inject

/** Opens the screens of the video workouts from the given activity. */
class NavigatorVideoWorkout @Inject constructor() {

    /**
     * Must be injected before either method is called, because both start screens from it.
     */
    @Inject
    lateinit var activity: Activity

    /**
     * The detail screen receives config under the extra key extra_flow_data.
     */
    fun openVideoWorkoutDetail(config: VideoWorkoutDetailActivity.Config) {
        startActivity(Intent(activity, VideoWorkoutDetailActivity::class.java).putExtra("extra_flow_data", config))
    }

    fun startActivity(intent: Intent) = activity.startActivity(intent)
}
