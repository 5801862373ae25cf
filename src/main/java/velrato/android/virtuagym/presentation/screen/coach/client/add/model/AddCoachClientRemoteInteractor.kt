/*
 * Creates a coach client on the server, saves it locally and then assigns it to a coach, all
 * exposed as one Rx Single. The first step posts the mapped client to the club and reads
 * result.member_id and related fields from the JSON response. It writes those onto the passed
 * coachClient before inserting it into the database. The second step ignores the first step's
 * value and instead reads the coachClient.memberId set there, then calls the coach assignment. The
 * chain is subscribed on an IO scheduler and observed on the main thread.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.model

import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.domain.api.clubmember.request.ClubMemberApiRequestPost
import velrato.android.common.domain.api.clubmember.requester.ClubMemberRequester
import velrato.android.logging.Logger
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.json.JSONObject
import rx.Single
import javax.inject.Inject

class AddCoachClientRemoteInteractor @Inject
constructor() {

    @Inject
    lateinit var clubMemberRequester: ClubMemberRequester

    @Inject
    lateinit var clubMemberCoachesRequester: ClubMemberCoachesRequester

    @Inject
    lateinit var mapper: CoachClientMapper

    @Inject
    lateinit var datamapper: CoachClientDataMapper

    fun createAndAssignCoachClient(coachClient: CoachClient, coachMemberId: Long): Single<Int> {
        var jsonBody = mapper.toRequestBody(coachClient)
        var clubId = coachClient.clubId

        // First, send request to create the new coach client.
        return clubMemberRequester.sendRequest(ClubMemberApiRequestPost(clubId, jsonBody)).flatMap {
            // A response that is not valid JSON or has no result object is logged and treated as
            // missing, which leads to the error branch below.
            apiResponse ->
            var jsonObject: JSONObject?
            try {
                val jsonString = apiResponse.jsonString
                Logger.log(apiResponse.requestUrl, "Request URL")
                Logger.log(jsonString, "Response JSON")
                jsonObject = JSONObject(jsonString).getJSONObject("result")
            } catch (e: JSONException) {
                Logger.log("Parse error : ${apiResponse.jsonString}")
                Logger.log(e)
                jsonObject = null
            }

            if (jsonObject != null && jsonObject.has("member_id")) {
                val jsonMemberId = jsonObject.getLong("member_id")
                // user_id and user_activation_pending are optional: optLong gives 0 and optBoolean
                // gives false when they are absent, and a user id of 0 leaves coachClient.userId
                // unchanged.
                val jsonUserId = jsonObject.optLong("user_id")
                val jsonUserActivationPending = jsonObject.optBoolean("user_activation_pending")

                // Copy the remote ids onto the coach client.
                if (jsonMemberId > 0) {
                    coachClient.memberId = if (jsonMemberId > 0) jsonMemberId else null
                    if (jsonUserId > 0) {
                        coachClient.userId = jsonUserId
                    }
                    coachClient.userActivationPending = jsonUserActivationPending

                    // Save the new coach client to the database.
                    datamapper.insert(coachClient)

                } else {
                    Single.error<Int>(Exception("No remote member id"))
                }
            } else {
                Single.error<Int>(Exception("No remote member id"))
            }
        }.flatMap { _ ->
            var memberIdToAssign: Long? = coachClient.memberId
            if (memberIdToAssign != null) {
                Single.create<Int> { singleSubscriber ->
                    // Now try to assign the new coach client to a coach
                    runBlocking {
                        try {
                            var clubId = coachClient.clubId
                            var response = clubMemberCoachesRequester.assignCoach(clubId, memberIdToAssign!!, coachMemberId)
                            if (response.isSuccessful) {
                                // Success emits 0 as the result value.
                                singleSubscriber.onSuccess(0)
                            } else {
                                Logger.log(response.message())
                                // A non-2xx response is logged and turned into an error, while
                                // thrown exceptions such as network failures are caught below and
                                // forwarded unchanged.
                                singleSubscriber.onError(Throwable("Coach client assign to coach error"))
                            }
                        } catch (e: Throwable) {
                            Logger.log(e)
                            singleSubscriber.onError(e)
                        }
                    }
                }
            } else {
                Single.error<Int>(Error("CoachClient cannot be assigned to a coach without a remote Member ID."))
            }
        }.subscribeOnIoObserveOnMain()
    }
}
