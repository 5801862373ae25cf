/*
 * Fills a TimeFrameSelector's frame list with its starting frames: one month, three months, one
 * year and all time, in that order. Each frame is built from plural resources and a timestamp
 * offset from now. The order matters because TimeFrameSelector keeps the first three and replaces
 * the fourth.
 */
package velrato.android.common.presentation.progress.detail.model.graph

import dagger.MembersInjector

import velrato.android.virtuagym.pro.nextlevelme.R

import java.util.Calendar

class TimeFrameSelector_MembersInjector : MembersInjector<TimeFrameSelector> {

    companion object {
        @JvmStatic
        fun addDefaultTimeFrames(instance: TimeFrameSelector) {
            val timeFrames = instance.timeFrames
            val timeframeFactory = instance.timeframeFactory
            val resourceRetriever = timeframeFactory.resourceRetriever

            val monthTitle = resourceRetriever.getPluralStringWithArgs(R.plurals.month, 1, 1)
            // Start times are fixed when this runs, so these frames do not move forward as time
            // passes.
            val lastMonthTime = timeframeFactory.getTimestampOffsetFromNow(Calendar.MONTH, -1)
            val monthDescription = resourceRetriever.getPluralStringWithArgs(R.plurals.over_the_last_month, 1, 1)
            val monthTimeframe = TimeFrame(monthTitle, lastMonthTime, monthDescription)
            timeFrames.add(monthTimeframe)

            val threeMonthsTitle = resourceRetriever.getPluralStringWithArgs(R.plurals.month, 3, 3)
            val last3MonthTime = timeframeFactory.getTimestampOffsetFromNow(Calendar.MONTH, -3)
            val threeMonthsDescription = resourceRetriever.getPluralStringWithArgs(R.plurals.over_the_last_month, 3, 3)
            val threeMonthTimeFrame = TimeFrame(threeMonthsTitle, last3MonthTime, threeMonthsDescription)
            timeFrames.add(threeMonthTimeFrame)

            val yearTitle = resourceRetriever.getPluralStringWithArgs(R.plurals.year, 1, 1)
            val last1YearTime = timeframeFactory.getTimestampOffsetFromNow(Calendar.YEAR, -1)
            val yearDescription = resourceRetriever.getPluralStringWithArgs(R.plurals.over_the_last_year, 1, 1)
            val last1YearTimeFrame = TimeFrame(yearTitle, last1YearTime, yearDescription)
            timeFrames.add(last1YearTimeFrame)

            val allTime = timeframeFactory.createAllTimeFrame()
            timeFrames.add(allTime)
        }
    }

    override fun injectMembers(instance: TimeFrameSelector?) {
        throw NullPointerException()
    }

}
