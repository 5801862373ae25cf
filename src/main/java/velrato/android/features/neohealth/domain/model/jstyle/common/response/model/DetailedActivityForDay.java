/*
 * Holds one day's detailed activity minutes for sorting and logging; sorting looks at the date
 * alone.
 */
package velrato.android.features.neohealth.domain.model.jstyle.common.response.model;

import androidx.annotation.NonNull;

import velrato.android.common.data.unit.Timestamp;

/** One day's minutes of moderate and intense activity, in quarters of an hour. Sorts by date. */
public class DetailedActivityForDay implements Comparable<DetailedActivityForDay> {
    public Timestamp date;
    public int moderateMinutes;
    public int intenseMinutes;
    /**
     * The constructor doesn't set the sleep minutes, so they stay 0 until assigned.
     */
    public int sleepMinutesAm;
    public int sleepMinutesPm;

    public DetailedActivityForDay(Timestamp date, int moderateMinutes, int intenseMinutes) {
        this.date = date;
        this.moderateMinutes = moderateMinutes;
        this.intenseMinutes = intenseMinutes;
    }

    @Override
    public int compareTo(@NonNull DetailedActivityForDay other) {
        // Both dates must be set; two days with equal dates compare as equal, whatever their
        // minutes.
        return date.compareTo(other.date);
    }

    @Override
    public String toString() {
        return date + " moderate " + moderateMinutes + " intense " + intenseMinutes;
    }
}
