/*
 * Single source that downloads club food definitions, stores them, and then records the sync time.
 * When no user is logged in, it succeeds at once with 1 and sends no request. Otherwise the
 * request result is flat-mapped into the insert operation. On success, the FOOD_DEFINITION_CLUB
 * timestamp is updated and the elapsed time is emitted. Errors go through OnSyncError.
 */
package velrato.android.common.domain.sync.task.fooddefinition;

import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.api.fooddefinition.request.FoodDefinitionApiRequestGetClub;
import velrato.android.common.domain.api.fooddefinition.requester.FoodDefinitionRequester;
import velrato.android.common.domain.db.fooddefinition.operation.InsertFoodDefinitionsIfNewer;
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp;
import velrato.android.common.domain.sync.CommonSyncTimestampTracker;
import velrato.android.common.domain.sync.OnSyncError;

import javax.inject.Inject;

import rx.Single;
import rx.SingleSubscriber;

public class DownloadFoodDefinitionsClub implements Single.OnSubscribe<Long> {

    @Inject public FoodDefinitionRequester foodDefinitionRequester;
    @Inject public InsertFoodDefinitionsIfNewer insertFoodDefinitions;
    @Inject public UserDetails userDetails;

    @Inject
    public DownloadFoodDefinitionsClub() {}

    @Override
    public void call(SingleSubscriber<? super Long> subscriber) {
        if (!userDetails.isLoggedIn()) {
            subscriber.onSuccess(1L);
        } else {
            // Built before the request starts, so the recorded timestamp and the logged duration
            // both count from this point.
            final CommonOnSuccessUpdateSyncTimestamp onSuccessUpdateSyncTimestamp = new CommonOnSuccessUpdateSyncTimestamp(subscriber, "food definitions club downloaded", CommonSyncTimestampTracker.Options.FOOD_DEFINITION_CLUB);
            final OnSyncError onSyncError = new OnSyncError(subscriber);
            foodDefinitionRequester.requestFoodDefinitions(new FoodDefinitionApiRequestGetClub())
                    .flatMap(insertFoodDefinitions)
                    .subscribe(onSuccessUpdateSyncTimestamp, onSyncError);
        }
    }
}
