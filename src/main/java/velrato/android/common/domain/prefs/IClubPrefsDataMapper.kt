package velrato.android.common.domain.prefs

import velrato.android.common.domain.model.club.Club

/** Keeps the user's club, and the features it switched on, in the preferences. */
interface IClubPrefsDataMapper {
    fun saveClub(club: Club)
}
