package velrato.android.virtuagym.presentation.screen.workout.browser.main.model

import rx.Single
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionFactory
import javax.inject.Inject

/**
 * Creates the user's new workouts.
 */
class WorkoutInteractor @Inject constructor() {

    @Inject
    lateinit var planDefinitionFactory: PlanDefinitionFactory

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    /**
     * The order a new workout of the user gets, which is also the number of the user's workouts.
     */
    fun getNextOrder(): Single<Int> = planDefinitionRepository.getNextOrder()
}
