/*
 * Holds one day's activity totals, copied from an ActivityForDayBuilder, and derives a Timestamp
 * from year, month and day. The timestamp lets days be sorted chronologically through compareTo.
 */
package velrato.android.features.neohealth.domain.model.jstyle.common.response.model;

import androidx.annotation.NonNull;

import app.prefs.AppHelpers;

import velrato.android.common.data.unit.Timestamp;

import java.util.Calendar;

import org.jetbrains.annotations.NotNull;

public class ActivityForDay implements Comparable {

    public byte daysAgo;
    public int year;
    public int month;
    public int day;
    public int totalSteps;
    public int runningSteps;
    public int calories;
    public float distanceKm;
    public int durationMinutes;
    public int sleepMinutesAm;
    public int sleepMinutesPm;
    public Timestamp date;

    public ActivityForDay(ActivityForDayBuilder builder) {
        this.daysAgo = builder.daysAgo;
        this.year = builder.year;
        this.month = builder.month;
        this.day = builder.day;
        this.totalSteps = builder.totalSteps;
        this.runningSteps = builder.runningSteps;
        this.calories = builder.calories;
        this.distanceKm = builder.distanceKm;
        this.durationMinutes = builder.durationMinutes;
        this.sleepMinutesAm = builder.sleepMinutesAm;
        this.sleepMinutesPm = builder.sleepMinutesPm;

        // The month goes into Calendar.MONTH unchanged, so builders must supply it zero-based (0
        // for January). DetailedActivityForDayDecoder, by contrast, subtracts 1 itself. The time
        // of day comes from the moment of construction, so two objects for the same day can hold
        // different millis.
        Calendar calendar = Calendar.getInstance();
        //MONTH is zero indexed (0 = January)
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);

        this.date = Timestamp.factory.fromMillis(calendar.getTimeInMillis());
    }

    @Override
    public int compareTo(@NonNull Object object) {
        ActivityForDay activityForDay = (ActivityForDay)object;

        return Long.compare(date.getMillis(), activityForDay.date.getMillis());
    }

    @NotNull
    @Override
    public String toString() {
        // The month is printed as stored, that is zero-based, so March shows as 2.
        return AppHelpers.startBuilder("Date: ").append(day).append("-").append(month).append("-")
                .append(year).append(" | TotalStep: ").append(totalSteps).append(" | RunningSteps: ")
                .append(runningSteps).append(" | Calories: ").append(calories)
                .append(" | DistanceInKM: ").append(distanceKm).append(" | DurationInMinutes: ")
                .append(durationMinutes).append(" | SleepMinutesAM: ").append(sleepMinutesAm)
                .append(" | SleepMinutesPM: ").append(sleepMinutesPm).append(" | DaysAgo: ")
                .append(daysAgo).toString();
    }
}
