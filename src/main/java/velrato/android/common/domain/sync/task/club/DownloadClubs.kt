/*
 * An OnSubscribe that fetches the user's clubs and, for that list, replaces the clubs, the club
 * features and the subscribed content, in that order, before emitting the list's size. Each
 * flatMap starts only after the previous write succeeded, so the features are already replaced
 * when updateEnabledByAnyClub recomputes them. An error at any step skips the remaining steps and
 * reaches the subscriber's onError.
 */
package velrato.android.common.domain.sync.task.club

import rx.Single
import rx.SingleSubscriber
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.club.requester.IClubRequester
import velrato.android.common.domain.db.club.ClubDataMapper
import velrato.android.common.domain.db.clubfeatures.ClubFeatureDataMapper
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentDataMapper
import javax.inject.Inject

/** Downloads the user's clubs and stores them with their features and subscribed content. Emits the number of clubs. */
class DownloadClubs @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var clubRequester: IClubRequester
    @Inject lateinit var clubDataMapper: ClubDataMapper
    @Inject lateinit var clubFeatureDataMapper: ClubFeatureDataMapper
    @Inject lateinit var clubSubscribedContentDataMapper: ClubSubscribedContentDataMapper
    @Inject lateinit var userDetails: UserDetails

    override fun call(subscriber: SingleSubscriber<in Any>) {
        // The chain runs again on every call; for example, three fetched clubs emit 3, and an
        // empty list still runs every replace and emits 0.
        clubRequester.fetchUserClubs()
            .flatMap { clubs ->
                clubDataMapper.replace(clubs)
                    .flatMap { clubFeatureDataMapper.replace(clubs) }
                    .flatMap { clubFeatureDataMapper.updateEnabledByAnyClub() }
                    .flatMap { clubSubscribedContentDataMapper.replace(clubs) }
                    .map { clubs.size }
            }
            .subscribe({ count -> subscriber.onSuccess(count) }, { error -> subscriber.onError(error) })
    }
}
