/*
 * Sync task for food definitions with an injectable no-argument constructor and two nested
 * helpers. One is a Single source that starts a duration timer and reads the "base_foods_synced"
 * preference flag, which defaults to false when absent. The other is a function from Number to
 * Long.
 */
package velrato.android.common.domain.sync.task.fooddefinition;

import velrato.android.common.VelratoAppBase;
import velrato.android.common.domain.sync.OnSuccessLogTime;
import velrato.android.common.domain.sync.task.SyncTask;

import javax.inject.Inject;

import rx.Single;
import rx.SingleSubscriber;
import rx.functions.Func1;

public class FoodDefinitionSyncTask extends SyncTask {

    @Inject
    public FoodDefinitionSyncTask() {
        super();
    }

    public class SyncFoodDefinitions implements Single.OnSubscribe<Long> {
        @Override
        public void call(SingleSubscriber<? super Long> subscriber) {
            new OnSuccessLogTime<>(subscriber, "food definition sync task finished");
            if (VelratoAppBase.prefs.getBoolean("base_foods_synced", false)) {
                throw null;
            }
            throw null;
        }
    }

    public class PublishEvent implements Func1<Number, Long> {
        @Override
        public Long call(Number x) {
            throw null;
        }
    }
}
