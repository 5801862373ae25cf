/*
 * Routes a plan definition emitted through Rx to a workout screen using the deeplink handler's
 * navigator. A non-null definition opens that workout's detail by its local id, and null opens the
 * workout overview. Both paths pass the current time from the shared Timestamp factory.
 */
package app.deeplink.actions;

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition;
import velrato.android.common.data.unit.Timestamp;
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler;

import rx.functions.Action1;

public final class PlanDefinitionDeeplinkAction implements Action1 {
    public final DeeplinkHandler deeplinkHandler;

    public PlanDefinitionDeeplinkAction(DeeplinkHandler deeplinkHandler) {
        this.deeplinkHandler = deeplinkHandler;
    }

    @Override
    public final void call(Object obj) {
        DeeplinkHandler deeplinkHandler = this.deeplinkHandler;
        PlanDefinition planDefinition = (PlanDefinition) obj;
        if (planDefinition != null) {
            Long localId = planDefinition.getLocalId();
            // The local id is passed on without a null check.
            deeplinkHandler.navigator.openWorkoutDetail(localId, Timestamp.FACTORY.now());
        } else {
            Timestamp.Factory factory = Timestamp.FACTORY;
            factory.now();
            deeplinkHandler.navigator.openWorkoutOverview(factory.now(), null);
        }
    }
}
