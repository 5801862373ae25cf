/*
 * Bridges device events into app-wide Rx streams: each publish method pushes a value onto one of
 * the static PublishSubjects, and each subscribe method attaches an action through the inherited
 * subscribe helper. Because the subjects are static, every instance shares them, and a subscriber
 * only receives values published after it subscribed.
 */
package velrato.android.features.neohealth.domain.model.jstyle.device.go;

import velrato.android.features.neohealth.domain.model.jstyle.common.response.model.ActivityForDay;
import velrato.android.features.neohealth.domain.model.jstyle.common.response.model.DetailedActivityForDay;
import velrato.android.features.neohealth.domain.model.jstyle.common.service.JStyleServiceBus;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class NeoHealthGoServiceBus extends JStyleServiceBus {

    /**
     * Void subjects carry no data; onNext(null) is the signal itself.
     */
    public static final PublishSubject<Void> syncSubject = PublishSubject.create();
    public static final PublishSubject<Void> connectSubject = PublishSubject.create();
    public static final PublishSubject<Integer> heartRateSubject = PublishSubject.create();
    public static final PublishSubject<ActivityForDay> activitySubject = PublishSubject.create();
    public static final PublishSubject<DetailedActivityForDay> detailedActivitySubject = PublishSubject.create();
    public static final PublishSubject<Void> reminderSubject = PublishSubject.create();

    static {
        // Subject that is created but not kept
        PublishSubject.create();
    }

    @Inject
    public NeoHealthGoServiceBus() {
    }

    @Override
    public void publishSync() {
        syncSubject.onNext(null);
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
        // publishReminderUpdate and publishReminder both emit on reminderSubject, so a subscriber
        // added through subscribeToReminder receives both and cannot tell them apart.
        reminderSubject.onNext(null);
    }

    @Override
    public void publishReminder() {
        reminderSubject.onNext(null);
    }

    @Override
    public Subscription subscribeToReminder(Action1 action) {
        // Takes a raw Action1 because reminderSubject emits only null Void values.
        return subscribe(reminderSubject, action);
    }

    @Override
    public Subscription subscribeToActivityForDay(Action1<ActivityForDay> action) {
        return subscribe(activitySubject, action);
    }

    @Override
    public Subscription subscribeToDetailedActivityForDay(Action1<DetailedActivityForDay> action) {
        return subscribe(detailedActivitySubject, action);
    }
}
