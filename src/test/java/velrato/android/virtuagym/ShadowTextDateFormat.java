package velrato.android.virtuagym;

import android.icu.text.DateTimePatternGenerator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Locale;

/**
 * The host's part under Robolectric (robolectric.properties names this shadow): Android's SimpleDateFormat reads
 * ICU's stand-alone pattern letters (c, L) that the best-pattern generator gives; the JVM's reads E and M for them.
 */
@Implements(android.text.format.DateFormat.class)
public class ShadowTextDateFormat {

    @Implementation
    protected static String getBestDateTimePattern(Locale locale, String skeleton) {
        String pattern = DateTimePatternGenerator.getInstance(locale).getBestPattern(skeleton);
        return pattern.replace('c', 'E').replace('L', 'M');
    }
}
