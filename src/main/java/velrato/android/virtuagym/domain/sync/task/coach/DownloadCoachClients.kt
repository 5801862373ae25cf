/*
 * Fetches all pages of the club's clients for the logged-in user and loads the club's stored
 * clients once. Each downloaded client is then updated or inserted with a blocking call, and the
 * sync time is recorded after all of them.
 */
package velrato.android.virtuagym.domain.sync.task.coach

import velrato.android.common.VelratoAppBase
import rx.Single
import rx.SingleSubscriber
import velrato.android.coaching.domain.api.client.requester.CoachClientRequester
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.task.runCatchingSyncError
import javax.inject.Inject

/**
 * Downloads the clients of the coach in the user's club; stored clients with the same member id
 * are updated, the others inserted.
 */
class DownloadCoachClients @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var coachClientRequester: CoachClientRequester
    @Inject lateinit var coachClientDataMapper: CoachClientDataMapper
    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var userDetails: UserDetails

    override fun call(subscriber: SingleSubscriber<in Any>) = runCatchingSyncError(subscriber) {
        val clients = coachClientRequester.getAllByPagination(userDetails.clubId, VelratoAppBase.prefs.getUserId())
        val storedClients = coachClientRepository.findAllForClub(userDetails.clubId)
        for (client in clients) {
            // Null member ids never match. A stored client added offline and not yet sent is not
            // paired, and a downloaded client without a member id is inserted.
            val storedClient = storedClients.find { it.memberId != null && it.memberId == client.memberId }
            if (storedClient != null) {
                // Copying the local id makes the update hit the stored row.
                client.localId = storedClient.localId
                coachClientDataMapper.update(client).toBlocking().value()
            } else {
                coachClientDataMapper.insert(client).toBlocking().value()
            }
        }
        // Reached only when every write succeeded, because a throw leaves the block first.
        CommonOnSuccessUpdateSyncTimestamp(subscriber, "coach clients downloaded",
            CommonSyncTimestampTracker.Options.ALL_COACH_CLIENTS).call()
    }
}
