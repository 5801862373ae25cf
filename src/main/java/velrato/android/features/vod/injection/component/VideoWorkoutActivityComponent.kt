/*
 * Dagger component that fills the @Inject members of the video workout overview and detail
 * activities; its annotation lists no modules, so bindings come from @Inject constructors.
 */
package velrato.android.features.vod.injection.component

import dagger.Component
import velrato.android.common.injection.scope.ActivityScope
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity

@ActivityScope
@Component
interface VideoWorkoutActivityComponent {
    fun inject(videoOnDemandOverviewActivity: VideoWorkoutOverviewActivity)
    fun inject(videoWorkoutDetailActivity: VideoWorkoutDetailActivity)
}
