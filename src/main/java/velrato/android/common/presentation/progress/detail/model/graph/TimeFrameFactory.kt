/*
 * Builds time frames and timestamps for the progress graph. The all-time frame starts at timestamp
 * zero and has localized title and description, and offsets are computed from the current moment
 * with Calendar.
 */
package velrato.android.common.presentation.progress.detail.model.graph

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.nextlevelme.R

import java.util.Calendar
import java.util.concurrent.TimeUnit

import javax.inject.Inject

class TimeFrameFactory @Inject constructor() {
    @Inject lateinit var resourceRetriever: ResourceRetriever

    fun createAllTimeFrame(): TimeFrame {
        val title = resourceRetriever.getString(R.string.all)
        val timestamp = Timestamp(0, TimeUnit.MILLISECONDS)
        val description = resourceRetriever.getString(R.string.since_the_beginning)
        return TimeFrame(title, timestamp, description)
    }

    fun getTimestampOffsetFromNow(field: Int, value: Int): Timestamp {
        val startTime = Calendar.getInstance()
        // field is a Calendar field constant and value may be negative, so (Calendar.MONTH, -1)
        // gives this moment one month ago in the default time zone.
        startTime.add(field, value)
        return Timestamp(startTime.timeInMillis, TimeUnit.MILLISECONDS)
    }
}
