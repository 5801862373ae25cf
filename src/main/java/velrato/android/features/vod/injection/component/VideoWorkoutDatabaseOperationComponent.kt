package velrato.android.features.vod.injection.component

import dagger.Component
import velrato.android.common.injection.component.ApplicationComponent

@Component(dependencies = [ApplicationComponent::class])
interface VideoWorkoutDatabaseOperationComponent
