/*
 * Dagger component, built on top of the application component, that injects the fields of
 * InsertVideoOnDemandVideos database operations.
 */
package velrato.android.features.vod.injection.component

import dagger.Component
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.features.vod.domain.db.operation.InsertVideoOnDemandVideos

@Component(dependencies = [ApplicationComponent::class])
interface VideoWorkoutDatabaseOperationComponent {
    fun inject(insertVideoOnDemandVideos: InsertVideoOnDemandVideos)
}
