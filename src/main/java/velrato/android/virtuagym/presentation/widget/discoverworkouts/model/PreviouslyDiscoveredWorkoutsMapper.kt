/*
 * Final step of the previous discover pipeline, turning reloaded plans into previews through the
 * interactor; it returns Any, so the caller casts the result.
 */
package velrato.android.virtuagym.presentation.widget.discoverworkouts.model

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import rx.functions.Func1

class PreviouslyDiscoveredWorkoutsMapper(
        private val interactor: DiscoverWorkoutsInteractor
) : Func1<List<PlanDefinition>, Any> {

    override fun call(items: List<PlanDefinition>): Any {
        return interactor.mapPlansToPreviews(items)
    }
}
