/*
 * Sync task for food instances. DownloadForceInsertFoodInstancesFunc ignores its Integer input and
 * wraps the injected download source in a new Single on each call, which lets it serve as a
 * flatMap step after any stage that emits an Integer.
 */
package velrato.android.common.domain.sync.task.foodinstance;

import velrato.android.common.domain.sync.OnSuccessLogTime;
import velrato.android.common.domain.sync.task.SyncTask;

import javax.inject.Inject;

import rx.Single;
import rx.SingleSubscriber;
import rx.functions.Func1;

public class FoodInstanceSyncTask extends SyncTask {

    @Inject public DownloadForceInsertFoodInstances downloadForceInsertFoodInstances;

    @Inject public FoodInstanceSyncTask() {
        super();
    }

    public class DownloadForceInsertFoodInstancesFunc implements Func1<Integer, Single> {
        @Override
        public Single call(Integer x) {
            // Single.create defers the download until subscription, so each returned Single runs
            // it again when subscribed.
            return Single.create(downloadForceInsertFoodInstances);
        }
    }

    public class SyncFoodDefinitions implements Single.OnSubscribe<Long> {
        @Override
        public void call(SingleSubscriber<? super Long> subscriber) {
            new OnSuccessLogTime<>(subscriber, "food instance sync task finished");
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
