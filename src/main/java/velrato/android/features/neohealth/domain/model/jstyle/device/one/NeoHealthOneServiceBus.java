/*
 * Routes the NeoHealth One service's events to static subjects, which the One's screens subscribe
 * to through the base bus's subscribe. The subjects are static, so every injected instance
 * publishes to and subscribes from the same streams.
 */
package velrato.android.features.neohealth.domain.model.jstyle.device.one;

import velrato.android.features.neohealth.domain.model.jstyle.common.response.model.ActivityForDay;
import velrato.android.features.neohealth.domain.model.jstyle.common.response.model.DetailedActivityForDay;
import velrato.android.features.neohealth.domain.model.jstyle.common.service.JStyleServiceBus;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/** The NeoHealth One's service bus: its sync, connection and activity data. */
public class NeoHealthOneServiceBus extends JStyleServiceBus {

    /**
     * Void subjects carry only null. A PublishSubject doesn't replay, so a screen that subscribes
     * after a sync has finished misses that event.
     */
    public static final PublishSubject<Void> syncFinishedObservable = PublishSubject.create();
    public static final PublishSubject<Void> connectSubject = PublishSubject.create();
    /**
     * Typed Integer, so a null reading from publishHeartRate passes through.
     */
    public static final PublishSubject<Integer> heartRateSubject = PublishSubject.create();
    public static final PublishSubject<ActivityForDay> activitySubject = PublishSubject.create();
    public static final PublishSubject<DetailedActivityForDay> detailedActivitySubject = PublishSubject.create();
    public static final PublishSubject<Void> reminderSubject = PublishSubject.create();

    @Inject
    public NeoHealthOneServiceBus() {
    }

    @Override
    public void publishSync() {
        syncFinishedObservable.onNext(null);
    }

    @Override
    public void publishConnect() {
        connectSubject.onNext(null);
    }

    @Override
    public void publishHeartRate(Integer bpm) {
        heartRateSubject.onNext(bpm);
    }

    @Override
    public void publishActivityForDay(ActivityForDay activityForDay) {
        activitySubject.onNext(activityForDay);
    }

    @Override
    public void publishDetailedActivityForDay(DetailedActivityForDay detailedActivityForDay) {
        detailedActivitySubject.onNext(detailedActivityForDay);
    }

    @Override
    public void publishReminderUpdate() {
        // Both reminder methods emit on the same subject, so subscribers can't tell an update from
        // a reminder.
        reminderSubject.onNext(null);
    }

    @Override
    public void publishReminder() {
        reminderSubject.onNext(null);
    }

    @Override
    public Subscription subscribeToReminder(Action1 action) {
        return subscribe(reminderSubject, action);
    }

    @Override
    public Subscription subscribeToActivityForDay(Action1<ActivityForDay> action) {
        // Delivers each ActivityForDay published through this or any other instance of this bus.
        return subscribe(activitySubject, action);
    }

    @Override
    public Subscription subscribeToDetailedActivityForDay(Action1<DetailedActivityForDay> action) {
        return subscribe(detailedActivitySubject, action);
    }
}
