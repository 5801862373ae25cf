package velrato.android.common.domain.db.club

import rx.Single
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.db.club.operation.DeleteAllClubs
import velrato.android.common.domain.db.club.operation.ReplaceClubs
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.prefs.IClubPrefsDataMapper
import javax.inject.Inject

/** Writes clubs to the "club" table; the user's primary club also goes to the preferences. */
class ClubDataMapper @Inject constructor() {

    @Inject
    lateinit var clubPrefsDataMapper: IClubPrefsDataMapper

    /** Stores [clubs]; emits the number of rows written. */
    fun replace(clubs: List<Club>): Single<Int> {
        val primaryClubId = VelratoAppBase.prefs.getPrimaryClubId()
        if (this::clubPrefsDataMapper.isInitialized) {
            clubs.firstOrNull { it.id == primaryClubId }?.let { clubPrefsDataMapper.saveClub(it) }
        }
        return ReplaceClubs(clubs).toSingle().map { (it as Number).toInt() }
    }

    fun deleteAll(): Single<Int> = DeleteAllClubs().toSingle().map { (it as Number).toInt() }
}
