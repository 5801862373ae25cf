/*
 * Builds the confirmation sentences shown after activities are added, copied or moved, a video
 * workout is added, or an event is joined or cancelled. Each describe method turns its timestamp
 * into a day label with formatDate, then puts that label, plus any count or event name, into a
 * string or plural resource through resourceRetriever.
 */
package velrato.android.common.presentation.widget.confirmation.model

import android.text.format.DateUtils
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class ConfirmationTextFactory @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    fun describeAddedActivities(amountOfActivities: Int, timestamp: Timestamp?): String {
        var timestamp = timestamp
        // A null timestamp falls back to the current moment, so the sentence then says today.
        if (timestamp == null) {
            timestamp = Timestamp.now()
        }
        // The count is passed twice: once to choose the plural form, and once as a value shown
        // before the date.
        return resourceRetriever.getPluralStringWithArgsValues(R.plurals.confirmation_added_activities, amountOfActivities, amountOfActivities, formatDate(timestamp))
    }

    fun describeAddedVideoWorkout(timestamp: Timestamp): String {
        return resourceRetriever.getFormattedString(R.string.confirmation_added_video_workout, formatDate(timestamp))
    }

    fun describeCopiedActivities(amountOfActivities: Int, timestamp: Timestamp): String {
        return resourceRetriever.getPluralStringWithArgsValues(R.plurals.confirmation_copied_activities, amountOfActivities, amountOfActivities, formatDate(timestamp))
    }

    /**
     * Returns a relative word for today, tomorrow or yesterday, and otherwise the day then the
     * long month name. For example, day 5 with month index 2 gives "5 March" in English. The year
     * is never shown. getMonthString takes a Calendar-style month index, so getMonth must count
     * January as 0.
     */
    fun formatDate(timestamp: Timestamp): String {
        if (timestamp.isToday()) {
            return resourceRetriever.getString(R.string.today)
        } else if (timestamp.isTomorrow()) {
            return resourceRetriever.getString(R.string.tomorrow)
        } else if (timestamp.isYesterday()) {
            return resourceRetriever.getString(R.string.yesterday)
        } else {
            return "${timestamp.getDayOfMonth()} ${DateUtils.getMonthString(timestamp.getMonth(), DateUtils.LENGTH_LONG)}"
        }
    }

    fun describeJoinedEvent(eventName: String, timestamp: Timestamp): String {
        return resourceRetriever.getFormattedPair(R.string.confirmation_joined_event, eventName, formatDate(timestamp))
    }

    fun describeCancelledEvent(eventName: String, timestamp: Timestamp): String {
        return resourceRetriever.getFormattedPair(R.string.confirmation_cancelled_event, eventName, formatDate(timestamp))
    }

    fun describeMovedActivities(amountOfActivities: Int, timestamp: Timestamp): String {
        return resourceRetriever.getPluralStringWithArgsValues(R.plurals.confirmation_moved_activities, amountOfActivities, amountOfActivities, formatDate(timestamp))
    }
}
