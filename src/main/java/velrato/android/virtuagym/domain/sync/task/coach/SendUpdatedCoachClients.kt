/*
 * Finds the coach clients of the current club that were changed locally and sends each one to the
 * server, clearing its dirty flag. call builds a query on the coach_client table and passes the
 * rows it gets to SendCoachClientsAsPutRequests. That class turns each client into its own PUT
 * chain and combines the chains through requester.zipSingles. The combined result goes to
 * OnSuccessLogTime or OnSyncError, and both wrap the same subscriber. Each chain turns an error
 * into either a markClean call or a plain 0, so one failing client does not stop the others.
 */
package velrato.android.virtuagym.domain.sync.task.coach

import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.clubmember.requester.ClubMemberRequester
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1
import javax.inject.Inject

/**
 * Sends the dirty coach clients of the user's club back to the API as PUT requests.
 */
class SendUpdatedCoachClients @Inject constructor() : Single.OnSubscribe<Any> {

    /**
     * These fields are injected after construction, so call must run only once the injector has
     * set them; reading one earlier throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var repository: CoachClientRepository
    @Inject lateinit var requester: ClubMemberRequester
    @Inject lateinit var mapper: CoachClientMapper
    @Inject lateinit var dataMapper: CoachClientDataMapper
    @Inject lateinit var userDetails: UserDetails

    override fun call(subscriber: SingleSubscriber<in Any>) {
        val logMessage = "updated coach clients sent"
        val onSuccess = OnSuccessLogTime<Any>(subscriber, logMessage)
        val onError = OnSyncError(subscriber)

        // The query picks only rows that have a member_id, belong to userDetails.clubId and have
        // dirty set to 1. The member_id filter is what allows the inner class to unwrap memberId
        // with !!.
        val query = SqlQueryBuilder().selectAll()
                .from("coach_client")
                .where("member_id").isNotNull()
                .and("club_id").equalTo(userDetails.clubId)
                .and("dirty").equalTo(1)
                .build()

        // flatMap gets the whole list at once, so nothing is sent until the select finishes; an
        // empty list is still passed on to zipSingles.
        repository.selectClients(query)
                .flatMap(SendCoachClientsAsPutRequests())
                .subscribe(onSuccess, onError)
    }

    /**
     * This is an inner class so that it can use the outer class's injected requester, mapper and
     * dataMapper.
     */
    inner class SendCoachClientsAsPutRequests : Func1<List<CoachClient>, Single<*>> {
        override fun call(coachClients: List<CoachClient>): Single<*> {
            val singleOfPutRequests = coachClients.mapTo(ArrayList(), { coachClient ->
                val clubMemberId = coachClient.clubMemberId
                val memberId = coachClient.memberId!!
                // The dirty flag is cleared only after the PUT succeeds. A not-found or custom
                // HttpError also clears it, while any other error leaves the row dirty, so the
                // next run selects it again.
                requester.put(clubMemberId, memberId, mapper.toRequestBody(coachClient))
                        .flatMap({ dataMapper.markClean(coachClient) })
                        .onErrorResumeNext { throwable ->
                            if (throwable is HttpError && throwable.isNotFoundOrCustomError) {
                                // Mark the client clean so the update is not sent again.
                                dataMapper.markClean(coachClient)
                            } else {
                                // Other errors are ignored.
                                Single.just(0)
                            }
                        }

            })
            // Combines the per-client chains, in list order, into one Single for the outer
            // flatMap.
            return requester.zipSingles(singleOfPutRequests)
        }
    }
}
