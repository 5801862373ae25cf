package velrato.android.common.domain.conversion

import velrato.android.common.data.Language
import velrato.android.common.data.unit.Timestamp
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

class DateFormatter @Inject constructor() {

    fun formatTimestamp(dateFormat: DateFormat, timestamp: Timestamp): String {
        // Always formats with the English locale, using the pattern of the given format as is
        val formatter: SimpleDateFormat = SimpleDateFormat(dateFormat.format, Locale.ENGLISH)
        // SimpleDateFormat uses the device's default time zone, so the same timestamp can show a
        // different day on another device.
        return formatter.format(timestamp.millis)
    }

    /**
     * The format is used as a skeleton: getBestDateTimePattern reorders fields and adds separators
     * for the default locale, so "d MMM" may come out as "MMM d".
     */
    fun formatTimestampLocalized(dateFormat: DateFormat, timestamp: Timestamp): String {
        val locale = Language.defaultLocale
        val localizedFormat: String = android.text.format.DateFormat.getBestDateTimePattern(locale, dateFormat.format)
        // ICU's formatter reads every letter the ICU pattern may hold, such as "c" for a stand-alone weekday.
        val formatter = android.icu.text.SimpleDateFormat(localizedFormat, locale)
        return formatter.format(java.util.Date(timestamp.millis))
    }

    @Suppress("EnumEntryName")
    enum class DateFormat(val format: String) {
        _1("d"),
        _1_JAN("d MMM"),
        _1_JAN_70("d MMM yy"),
        _1_JAN_1970("d MMM y"),
        _1_JANUARY("d MMMM"),
        _1_01_1970_HYPHENATED("d-M-y"),
        _01_01_1970_HYPHENATED("dd-MM-yyyy"),
        _1970_01_01_HYPHENATED("yyyy-MM-dd"),
        _1970_01_01_SLASHED("yyyy/MM/dd"),
        _THU("E"),
        _THURSDAY("EEEE"),
        _THURSDAY_1_JANUARY("EEEE d MMMM"),
        _JANUARY("MMMM"),
        _JANUARY_1("MMMM d"),
        _TIME("HH:mm")
    }
}
