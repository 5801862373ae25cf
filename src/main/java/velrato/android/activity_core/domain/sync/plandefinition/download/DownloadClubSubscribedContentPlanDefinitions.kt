/*
 * Looks up the parent club id from the user details, fetches that club's plan definitions and
 * stores them through InsertOrDeletePlanDefinitions. It then makes the completion call with the
 * subscribed-club timestamp option.
 */
package velrato.android.activity_core.domain.sync.plandefinition.download

import rx.Single
import rx.SingleSubscriber
import velrato.android.activity_core.domain.api.plandefinition.requester.PlanDefinitionRequester
import velrato.android.activity_core.domain.sync.plandefinition.InsertOrDeletePlanDefinitions
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.task.runCatchingSyncError
import javax.inject.Inject

/** Downloads the workouts of the parent club the user's club subscribed to. */
class DownloadClubSubscribedContentPlanDefinitions @Inject constructor() : Single.OnSubscribe<Long> {

    @Inject lateinit var planDefinitionRequester: PlanDefinitionRequester
    @Inject lateinit var clubSubscribedContentRepository: ClubSubscribedContentRepository
    @Inject lateinit var insertOrDeletePlanDefinitions: InsertOrDeletePlanDefinitions

    override fun call(singleSubscriber: SingleSubscriber<in Long>) = runCatchingSyncError(singleSubscriber) {
        val option = CommonSyncTimestampTracker.Options.PLAN_DEFINITION_SUBSCRIBED_CLUB
        val parentClubId = clubSubscribedContentRepository.userDetails.getParentClubId()
        // A parent club id of zero or below skips the request and the store. The completion call
        // below still runs in that case.
        if (parentClubId > 0L) {
            // The id goes into the query as text; for example, parent club 42 gives club_id "42".
            // The mine flag is false.
            val definitions = planDefinitionRequester.fetchPlanDefinitions(option, mapOf("club_id" to parentClubId.toString()), false)
            insertOrDeletePlanDefinitions.insertOrDelete(definitions)
        }
        // Reached only if the fetch and the store returned without throwing.
        CommonOnSuccessUpdateSyncTimestamp(singleSubscriber, "DownloadClubSubscribedContentPlanDefinitions finished", option).call()
    }
}
