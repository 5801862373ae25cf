package velrato.android.common.domain.api.club

import velrato.android.common.domain.api.club.jsonmodel.ClubOpeningPeriodJsonModel
import java.text.DateFormatSymbols
import java.util.Calendar

/** Turns a club's opening periods into one line each: the weekday name, then the open and close times. */
class ClubOpeningPeriodHandler(private val openingPeriods: List<ClubOpeningPeriodJsonModel>) {

    val openingHours: List<String>
        get() {
            val weekdays = DateFormatSymbols.getInstance().weekdays
            // Day 1 is Monday and day 7 is Sunday; Calendar counts from Sunday (1).
            return openingPeriods.map {
                val weekday = weekdays[it.day % 7 + Calendar.SUNDAY]
                "$weekday ${it.open} - ${it.close}"
            }
        }
}
