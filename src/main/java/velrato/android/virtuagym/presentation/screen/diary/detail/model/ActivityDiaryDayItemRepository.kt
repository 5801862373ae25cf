/*
 * Holds the diary day item mapper and user details, and prefixes column names with a table alias,
 * so done becomes actinst.done or activitydef.done.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.model

import velrato.android.common.domain.UserDetails
import javax.inject.Inject

internal class ActivityDiaryDayItemRepository @Inject constructor() {

    @Inject lateinit var mapper: ActivityDiaryDayItemMapper
    @Inject lateinit var userDetails: UserDetails

    fun activityInstanceColumn(sql: String): String {
        return "actinst.$sql"
    }

    fun activityDefinitionColumn(sql: String): String {
        return "activitydef.$sql"
    }
}
