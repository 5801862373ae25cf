/*
 * Lists the fixed lead times for class reminders, each paired with a string resource that receives
 * a count in the unit the entry's name shows.
 */
package velrato.android.virtuagym.presentation.screen.settings.notification.model

import android.content.Context
import velrato.android.virtuagym.pro.nextlevelme.R

enum class ReminderInAdvance(val timeInSeconds: Long, val nameResId: Int) {
    FIVE_MINUTES(60 * 5, R.string.x_minutes_before_class),
    FIFTEEN_MINUTES(60 * 15, R.string.x_minutes_before_class),
    THIRTY_MINUTES(60 * 30, R.string.x_minutes_before_class),
    ONE_HOUR(60 * 60, R.string.x_hour_before_class),
    ONE_DAY(60 * 60 * 24, R.string.x_day_before_class);

    fun toDisplayableString(context: Context): String {
        return when (this) {
            // The count is the seconds divided into the chosen unit: FIFTEEN_MINUTES gives 900 /
            // 60 = 15.
            FIVE_MINUTES, FIFTEEN_MINUTES, THIRTY_MINUTES -> context.getString(nameResId, timeInSeconds / 60) // convert to minutes
            ONE_HOUR -> context.getString(nameResId, timeInSeconds / 60 / 60) // convert to hours
            ONE_DAY -> context.getString(nameResId, timeInSeconds / 60 / 60 / 24) // convert to days
        }
    }

    companion object {
        /**
         * Looks up an entry by its seconds: 3600 yields ONE_HOUR, and an unlisted value yields
         * null.
         */
        val map = values().associateBy(ReminderInAdvance::timeInSeconds)
    }
}
