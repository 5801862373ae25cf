/*
 * Dagger component that injects a HabitsSync, taking its bindings from the application component
 * it depends on.
 */
package velrato.android.features.habits.injection.component

import dagger.Component
import velrato.android.features.habits.domain.sync.HabitsSync
import velrato.android.virtuagym.data.injection.component.FitnessApplicationComponent

@Component(dependencies = [FitnessApplicationComponent::class])
interface HabitDatabaseOperationComponent {
    fun inject(habitsSync: HabitsSync)
}
