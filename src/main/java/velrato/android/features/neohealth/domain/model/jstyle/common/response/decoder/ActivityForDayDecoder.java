package velrato.android.features.neohealth.domain.model.jstyle.common.response.decoder;

import androidx.annotation.Nullable;

import velrato.android.features.neohealth.domain.model.jstyle.common.response.model.ActivityForDay;
import velrato.android.features.neohealth.domain.model.jstyle.common.response.model.ActivityForDayBuilder;

import javax.inject.Inject;

/**
 * Decodes the two answer packets of one day's activity. First packet: command, days ago, date
 * (BCD year, month, day), total steps (3 bytes), running steps (3 bytes), calories (3 bytes).
 * Second packet: command, days ago, distance in tens of metres (3 bytes), active minutes
 * (2 bytes), sleep minutes before and after noon (2 bytes each). Null when the day has no date.
 */
public class ActivityForDayDecoder extends DataPacketDecoder<ActivityForDay> {

    @Inject
    public ActivityForDayDecoder() {
    }

    @Nullable
    public ActivityForDay decode(byte[] first, byte[] second) {
        ActivityForDayBuilder builder = new ActivityForDayBuilder();
        builder.daysAgo = first[1];
        builder.year = 2000 + decodeByte(first[2]);
        // ActivityForDay takes the month zero-based, as Calendar does.
        builder.month = decodeByte(first[3]) - 1;
        builder.day = decodeByte(first[4]);
        if (builder.month < 0 || builder.day == 0) {
            return null;
        }
        builder.totalSteps = unsigned(first, 5, 3);
        builder.runningSteps = unsigned(first, 8, 3);
        builder.calories = unsigned(first, 11, 3);
        builder.distanceKm = unsigned(second, 2, 3) / 100f;
        builder.durationMinutes = unsigned(second, 5, 2);
        builder.sleepMinutesAm = unsigned(second, 7, 2);
        builder.sleepMinutesPm = unsigned(second, 9, 2);
        return new ActivityForDay(builder);
    }

    private static int unsigned(byte[] bytes, int from, int length) {
        int value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[from + i] & 0xFF);
        }
        return value;
    }
}
