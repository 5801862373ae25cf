/*
 * Dagger component for view-level objects that fills the @Inject members of the video list view
 * holder and the collection widget; it lists no modules, so bindings come from @Inject
 * constructors.
 */
package velrato.android.features.vod.injection.component

import dagger.Component
import velrato.android.common.injection.scope.ViewScope
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutViewHolder
import velrato.android.features.vod.presentation.widget.videocollection.view.VideoWorkoutCollectionWidget

@ViewScope
@Component
interface VideoWorkoutViewComponent {
    fun inject(videoOnDemandVideoViewHolder: VideoWorkoutViewHolder)
    fun inject(videoWorkoutCollectionWidget: VideoWorkoutCollectionWidget)
}
