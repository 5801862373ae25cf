/*
 * Persists selected filter ids per club and filter kind as string sets in the app preferences. For
 * club 12, for example, the key is "user_club_schedule_filter.12.activity_ids".
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.model

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

class ScheduleFilterPrefsInteractor @Inject constructor(){

    fun getFilterIds(clubId: Long, filterKey: String): List<Long> {
        val userClubFilters = VelratoAppBase.prefs.getStringSet(
            getPrefKey(clubId, filterKey),
            setOf()
        )

        // Every stored string must parse as a Long, because toLong throws otherwise.
        return userClubFilters.map { it.toLong() }
    }

    fun getPrefKey(clubId: Long, filterKey: String): String {
        "user_club_schedule_filter.$clubId.$filterKey".let {
            return it
        }
    }

    /**
     * Values are stored through toString into a set, so duplicates and order are lost.
     */
    fun <T> saveFilterValues(clubId: Long, filterKey: String, filterValues: List<T>) {
        VelratoAppBase.prefs.putStringSet(
            getPrefKey(clubId, filterKey),
            filterValues.map { it.toString() }.toSet()
        )
    }

}
