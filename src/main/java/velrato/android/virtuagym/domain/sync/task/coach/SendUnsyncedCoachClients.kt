/*
 * Selects the club's clients that have no member id and sends a create-and-assign request for
 * each. It waits for all of them with zip before reporting success. Unlike the sibling steps, it
 * subscribes asynchronously and sends errors through OnSyncError.
 */
package velrato.android.virtuagym.domain.sync.task.coach

import rx.Single
import rx.SingleSubscriber
import velrato.android.coaching.domain.api.client.requester.CoachClientRequester
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.virtuagym.presentation.screen.coach.client.add.model.AddCoachClientRemoteInteractor
import velrato.android.common.data.db.SqlQueryBuilder
import javax.inject.Inject

/**
 * Creates the coach clients of the user's club that were added offline, so they have no member id
 * yet, and assigns them to the coach.
 */
class SendUnsyncedCoachClients @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var coachClientRequester: CoachClientRequester
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var addCoachClientRemoteInteractor: AddCoachClientRemoteInteractor

    override fun call(subscriber: SingleSubscriber<in Any>) {
        val onSuccess = OnSuccessLogTime<Any>(subscriber, "unsynced coach clients sent")
        val onError = OnSyncError(subscriber)
        // If the key is missing, 0 is used as the coach member id.
        val coachMemberId = VelratoAppBase.prefs.sharedPreferences.getLong("member.member_id", 0L)

        val query = SqlQueryBuilder().selectAll()
                .from("coach_client")
                .where("member_id").isNull()
                .and("club_id").equalTo(userDetails.clubId)
                .build()

        coachClientRepository.selectClients(query)
                .flatMap { coachClients ->
                    val requests = coachClients.map {
                        // Each request's error becomes 0, so one failing client does not fail the
                        // zip; only a failing query reaches onError.
                        addCoachClientRemoteInteractor.createAndAssignCoachClient(it, coachMemberId)
                                .onErrorResumeNext { Single.just(0) }
                    }
                    // An empty selection is answered with 0 directly instead of going through zip;
                    // the zip result is also thrown away as 0.
                    if (requests.isEmpty()) Single.just(0) else Single.zip(requests) { 0 }
                }
                .subscribe(onSuccess, onError)
    }
}
