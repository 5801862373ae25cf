/*
 * Error handler for sync streams that decides whether a failure reaches the subscriber. Every
 * throwable is logged. Only HTTP errors that are network errors or 500–599 responses are passed on
 * as errors, after a localized message is stored in shared preferences under "latest_api_error".
 * All other failures, whether non-HTTP throwables or non-network HTTP errors outside that range,
 * are reported as success with 0.
 */
package velrato.android.common.domain.sync;

import app.prefs.AppHelpers;

import velrato.android.common.VelratoAppBase;
import velrato.android.common.data.api.errorhandling.HttpError;
import velrato.android.common.injection.CommonInjector;
import velrato.android.common.presentation.resource.ResourceRetriever;
import velrato.android.logging.Logger;
import velrato.android.virtuagym.pro.nextlevelme.R;

import java.util.Locale;

import rx.SingleSubscriber;
import rx.functions.Action1;

public class OnSyncError implements Action1<Throwable> {

    public SingleSubscriber<? super Long> subscriber;

    public OnSyncError(SingleSubscriber<? super Long> subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void call(Throwable throwable) {
        Logger.log(throwable);
        if (throwable instanceof HttpError) {
            HttpError e = ((HttpError) throwable);
            // The range includes both ends, so a 503 is passed on while a 404 or a 600 goes to the
            // success branch.
            if (e.getHttpResponse().isNetworkError() || (e.getHttpResponse().getStatusCode() >= 500 && e.getHttpResponse().getStatusCode() < 600)) {
                String errorString = e.getResponseMessage();
                ResourceRetriever resources = CommonInjector.Companion.getApplicationComponent().getResourceRetriever();
                String message = String.format(Locale.ENGLISH, "%s: %s %s", resources.getString(R.string.error), errorString, resources.getString(R.string.try_again_later));
                AppHelpers.putString(VelratoAppBase.prefs.sharedPreferences, "latest_api_error", message);
                subscriber.onError(e);
            } else {
                subscriber.onSuccess(0L);
            }
        } else {
            subscriber.onSuccess(0L);
        }
    }

    public interface Listener {
    }

}
