/*
 * Navigation contract for opening the diary at a given day's timestamp.
 */
package velrato.android.common.presentation.navigation

import velrato.android.common.data.unit.Timestamp

interface IDiaryNavigator {
    fun openDiaryForDay(day: Timestamp)
}
