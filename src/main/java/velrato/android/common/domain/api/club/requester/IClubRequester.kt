package velrato.android.common.domain.api.club.requester

import rx.Single
import velrato.android.common.domain.model.club.Club

/** Reads clubs through the API. */
interface IClubRequester {
    /** The club with id [clubId]; fails when the response holds none. */
    fun fetchClub(clubId: Long): Single<Club>

    /** The clubs the user is a member of. */
    fun fetchUserClubs(): Single<List<Club>>
}
