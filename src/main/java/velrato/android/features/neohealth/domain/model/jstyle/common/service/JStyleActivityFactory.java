/*
 * Turns device readings into Activity records. Two inner Func1 classes take an order number and
 * build either a sleep activity (type literal 145L) or a steps activity (type literal 517L) for
 * the current user. Each record is tagged with the device model's external origin and a fresh
 * random UUID. Because the classes are non-static inner classes, they read the enclosing factory's
 * injected fields at call time, so injection must finish before call runs.
 */
package velrato.android.features.neohealth.domain.model.jstyle.common.service;

import velrato.android.activity_core.domain.db.activity.ActivityRepository;
import velrato.android.activity_core.domain.model.activity.Activity;
import velrato.android.activity_core.domain.model.activity.set.SetType;
import velrato.android.activity_core.domain.model.activity.set.StrengthSet;
import velrato.android.common.data.unit.Distance;
import velrato.android.common.data.unit.DistanceUnit;
import velrato.android.common.data.unit.Timestamp;
import velrato.android.common.data.unit.Velocity;
import velrato.android.common.data.unit.VelocityUnit;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.conversion.DistanceConverter;
import velrato.android.common.domain.conversion.Duration;
import velrato.android.features.neohealth.domain.model.NeoHealthDevice;
import velrato.android.features.neohealth.domain.model.jstyle.common.response.model.ActivityForDay;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.functions.Func1;

public class JStyleActivityFactory {

    @Inject
    public ActivityRepository activityRepository;

    @Inject
    public UserDetails userDetails;

    @Inject
    public DistanceUnit distanceUnit;

    @Inject
    public VelocityUnit velocityUnit;

    @Inject
    public DistanceConverter distanceConverter;

    @Inject
    public NeoHealthDevice.Model model;

    @Inject
    public JStyleActivityFactory() {
    }

    /**
     * Carries only a sleep duration in minutes and its timestamp. Calories, speed and distance are
     * all fixed at zero.
     */
    public class CreateSleepActivityWithOrder implements Func1<Integer, Activity> {

        public int sleepMinutes;
        public Timestamp timestamp;

        public CreateSleepActivityWithOrder(int sleepMinutes, Timestamp timestamp) {
            this.sleepMinutes = sleepMinutes;
            this.timestamp = timestamp;
        }

        @Override
        public Activity call(Integer order) {
            // Every call builds a new Activity with a new UUID. Invoking the same instance twice
            // therefore produces two distinct records. The past flag compares the start of the
            // timestamp's day with now, so a day that has already begun counts as past.
            final Activity sleepActivity = new Activity(
                    null,
                    null,
                    145L,
                    (long) userDetails.getUserId(),
                    0,
                    0,
                    new Duration(sleepMinutes, TimeUnit.MINUTES),
                    timestamp.startOfDay().isBefore(Timestamp.factory.now()),
                    0,
                    new Velocity(0, velocityUnit),
                    new Distance(0, distanceUnit),
                    null,
                    null,
                    null,
                    null,
                    null,
                    order,
                    timestamp,
                    Timestamp.factory.now(),
                    new ArrayList<StrengthSet>(),
                    SetType.REPS,
                    null,
                    null,
                    "sleep",
                    model.getExternalOrigin(),
                    false,
                    UUID.randomUUID().toString(),
                    null,
                    null,
                    true,
                    false);
            // The order argument from the Func1 input ends up in the Activity, which lets a stream
            // assign positions when mapping.
            return sleepActivity;
        }
    }

    public class CreateStepsActivityWithOrder implements Func1<Integer, Activity> {

        /**
         * Read once per call. Later changes to the ActivityForDay's public fields are reflected in
         * activities built afterwards.
         */
        public final ActivityForDay activityForDay;

        public CreateStepsActivityWithOrder(ActivityForDay activityForDay) {
            this.activityForDay = activityForDay;
        }

        @Override
        public Activity call(Integer order) {
            Timestamp timestamp = activityForDay.date;
            int steps = activityForDay.totalSteps;
            // The device reports minutes but the duration is built in seconds, so 30 minutes
            // becomes 1800 seconds.
            Duration duration = new Duration(activityForDay.durationMinutes * 60, TimeUnit.SECONDS);
            // This is true for any day whose start is earlier than the current moment, which
            // includes today.
            boolean isActivityInPast = timestamp.startOfDay().isBefore(Timestamp.factory.now());
            int caloriesBurned = activityForDay.calories;
            // Average speed is always zero in velocityUnit.
            Velocity avgSpeed = new Velocity(0, velocityUnit);
            float distanceInKm = activityForDay.distanceKm;
            // Only for MILES is the value passed through distanceConverter. After that the
            // variable holds the converted figure despite its name, and the Distance is labeled
            // with distanceUnit.
            if (distanceUnit == DistanceUnit.MILES) {
                distanceInKm = distanceConverter.convert(distanceInKm);
            }
            Distance distance = new Distance(distanceInKm, distanceUnit);

            // Steps go into the sixth argument and calories into the ninth. Both are taken
            // straight from the ActivityForDay.
            final Activity stepsActivity = new Activity(
                    null,
                    null,
                    517L,
                    (long) userDetails.getUserId(),
                    0,
                    steps,
                    duration,
                    isActivityInPast,
                    caloriesBurned,
                    avgSpeed,
                    distance,
                    null,
                    null,
                    null,
                    null,
                    null,
                    order,
                    timestamp,
                    Timestamp.factory.now(),
                    new ArrayList<StrengthSet>(),
                    SetType.REPS,
                    null,
                    null,
                    "steps",
                    model.getExternalOrigin(),
                    false,
                    UUID.randomUUID().toString(),
                    null,
                    null,
                    true,
                    false);
            return stepsActivity;
        }
    }
}
