package velrato.android.common.domain.db.clubsubscribedcontent

import rx.Single
import velrato.android.common.domain.db.clubsubscribedcontent.operation.DeleteAllSubscribedContent
import velrato.android.common.domain.db.clubsubscribedcontent.operation.ReplaceSubscribedContentForClubs
import velrato.android.common.domain.model.club.Club
import javax.inject.Inject

/** Writes the content clubs take from other clubs. */
class ClubSubscribedContentDataMapper @Inject constructor() {

    /** Replaces the subscribed content of each of [clubs]; emits the rows written. */
    fun replace(clubs: List<Club>): Single<Int> = ReplaceSubscribedContentForClubs(clubs).toSingle().map { (it as Number).toInt() }

    fun deleteAll(): Single<Int> = DeleteAllSubscribedContent().toSingle().map { (it as Number).toInt() }
}
