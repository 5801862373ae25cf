/*
 * Times an operation from construction until call() and logs the elapsed milliseconds under the
 * given name. It then passes that duration to the optional subscriber as its success value. The
 * Action1 form ignores its argument.
 */
package velrato.android.common.domain.sync;

import androidx.annotation.Nullable;

import velrato.android.logging.Logger;

import java.util.Locale;

import rx.SingleSubscriber;
import rx.functions.Action0;
import rx.functions.Action1;

public class OnSuccessLogTime<ActionType> implements Action0, Action1<ActionType> {

    public SingleSubscriber<? super Long> subscriber;
    public long startTime;
    public String name;

    public OnSuccessLogTime(String name) {
        this.name = name;
        startTime = System.currentTimeMillis();
    }

    public OnSuccessLogTime(@Nullable SingleSubscriber<? super Long> subscriber, String name) {
        this.subscriber = subscriber;
        this.name = name;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void call() {
        long duration = System.currentTimeMillis() - startTime;
        Logger.log(String.format(Locale.ENGLISH, "%s : %dms", name, duration), "Logger");
        // The name-only constructor leaves subscriber null, so only logging happens.
        if (subscriber != null) {
            subscriber.onSuccess(duration);
        }
    }

    @Override
    public void call(ActionType actionType) {
        call();
    }
}
