package velrato.android.common.domain.conversion;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/** A length of time, kept in hundredths of a second; split into hours, minutes, seconds and hundredths for display. */
public class Duration implements Serializable {

    public static final Duration EMPTY = new Duration(0L, TimeUnit.SECONDS);

    private final long hundredthsTotal;

    public Duration(long value, TimeUnit unit) {
        this.hundredthsTotal = unit.toMillis(value) / 10L;
    }

    public Duration(int hours, int minutes, int seconds, int hundredths) {
        this.hundredthsTotal = ((hours * 60L + minutes) * 60L + seconds) * 100L + hundredths;
    }

    /** Whole seconds of the whole duration. */
    public long inSeconds() { return hundredthsTotal / 100L; }

    /** Whole minutes of the whole duration. */
    public long totalMinutes() { return inSeconds() / 60L; }

    public int getHours() { return (int) (inSeconds() / 3600L); }
    public int getMinutes() { return (int) (inSeconds() / 60L % 60L); }
    public int getSeconds() { return (int) (inSeconds() % 60L); }
    public int getHundredthOfSeconds() { return (int) (hundredthsTotal % 100L); }

    @Override
    public boolean equals(Object other) {
        return other instanceof Duration && ((Duration) other).hundredthsTotal == hundredthsTotal;
    }

    @Override
    public int hashCode() { return Long.hashCode(hundredthsTotal); }

    @Override
    public String toString() { return String.valueOf(inSeconds()); }
}
