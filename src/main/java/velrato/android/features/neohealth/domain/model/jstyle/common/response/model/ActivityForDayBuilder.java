package velrato.android.features.neohealth.domain.model.jstyle.common.response.model;

/** The values of one day's activity, gathered before the ActivityForDay is made. */
public class ActivityForDayBuilder {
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
}
