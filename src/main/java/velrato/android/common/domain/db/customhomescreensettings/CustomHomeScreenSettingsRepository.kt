package velrato.android.common.domain.db.customhomescreensettings

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettingsMapper
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** Reads the custom home screen settings of clubs. */
class CustomHomeScreenSettingsRepository @Inject constructor() {

    @Inject
    lateinit var mapper: CustomHomeScreenSettingsMapper

    /** The settings of club [clubId], or null when the club has none. */
    fun findByClubId(clubId: Long): CustomHomeScreenSettings? {
        val database = CommonInjector.getApplicationComponent().getDatabase()
        database.query(
            CustomHomeScreenSettingsTable.TABLE_NAME, null,
            "${CustomHomeScreenSettingsTable.COLUMN_CLUB_ID} = ?", arrayOf(clubId.toString()),
            null, null, null, "1"
        ).use { cursor ->
            return if (cursor.moveToFirst()) mapper.fromCursor(cursor) else null
        }
    }

    /** The settings of the club the user is in now. */
    fun findForCurrentClub(): CustomHomeScreenSettings? = findByClubId(VelratoAppBase.prefs.getPrimaryClubId())
}
