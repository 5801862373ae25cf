/*
 * Fetches every activity from the API and turns activities into request bodies. getAllActivities
 * drives fetchAllPages, which calls getPageWithHasMore page by page from page 1. It collects the
 * JSON models into one list until a page reports no more, and the list is then mapped to Activity
 * entities. toRequestBody works separately: it recomputes the duration of time-based activities on
 * the passed Activity, then copies the Activity's fields into an ActivityJsonRequestBody.
 */
package velrato.android.activity_core.domain.api.activity.requester

import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.activity.jsonmodel.ActivityJsonModel
import velrato.android.activity_core.domain.api.activity.requestbody.ActivityJsonRequestBody
import velrato.android.activity_core.domain.api.activity.response.ActivityGetResponse
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.logging.Logger
import retrofit2.Response
import java.util.concurrent.TimeUnit
import javax.inject.Inject

open class ActivityRequester @Inject
constructor() : ApiRequester() {

    @Inject lateinit var mapper: ActivityMapper
    @Inject lateinit var userDetails: UserDetails

    @Inject lateinit var activityCoreApiClient: ActivityCoreApiClient

    open suspend fun getPage(
            page: Int,
            maxResults: Int,
    ): Response<ActivityGetResponse> {
        // The stored ACTIVITY sync timestamp is read in seconds on every call and passed to the
        // API's get call together with maxResults and page.
        val activityTimestamp = CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY).toSeconds()

        return activityCoreApiClient.activityApi.value.get(
            activityTimestamp,
            maxResults,
            page,
        )
    }

    // Errors are never thrown from here. An exception, an unsuccessful response or a null body all
    // yield an empty list with hasMore false, which ends paging.
    suspend fun getPageWithHasMore(page: Int): Pair<List<ActivityJsonModel>, Boolean> {
        try {
            val response = getPage(page, 500)

            if (response.isSuccessful) {
                response.body()?.let { apiResult ->
                    val activities = apiResult.result
                    // If the result count is the same as the requested page size, this indicates another page is available
                    val hasMore = apiResult.result_count == 500
                    return Pair(activities, hasMore)
                }
            }
        } catch (throwable: Throwable) {
            Logger.log(throwable)
        }

        return Pair(emptyList(), false)
    }

    suspend fun getAllActivities(): List<Activity> {
        val activities = ArrayList<ActivityJsonModel>()

        val fetchedActivities = fetchAllPages(activities, 1)

        // Large results are mapped in chunks of 100
        val mapped = if (fetchedActivities.size > 500) {
            fetchedActivities.chunked(100).map { mapper.toEntities(it) }.flatten()
        } else {
            mapper.toEntities(fetchedActivities)
        }

        return mapped
    }

    // Recurses once per page, adding each page to totalActivities, which is both changed in place
    // and returned. A failing page ends the recursion and returns everything collected so far.
    suspend fun fetchAllPages(
        totalActivities: MutableList<ActivityJsonModel>,
        page: Int
    ): List<ActivityJsonModel> {
        val nextPage = getPageWithHasMore(page)

        totalActivities.addAll(nextPage.first)

        return if (!nextPage.second) {
            totalActivities
        } else {
            fetchAllPages(totalActivities, page + 1)
        }
    }

    fun toRequestBody(activity: Activity): ActivityJsonRequestBody {
        // Only sets with a positive amount count. For example, a set of 30 s work with 15 s rest
        // plus a set of 0 s work with 60 s rest gives a total of 45 seconds.
        if (activity.setType === SetType.SECONDS) { //For time-based activities the real duration should be set as the sum of the reps AND rest sets
            var totalSeconds: Long = 0
            for (set in activity.sets) {
                if (set.amount > 0) {
                    totalSeconds += (set.restPeriod + set.amount).toLong()
                }
            }
            // This overwrites the caller's Activity duration before activity.duration is read for
            // the body below.
            activity.duration = Duration(totalSeconds, TimeUnit.SECONDS)
        }

        return ActivityJsonRequestBody(
            activity.definitionRemoteId,
            activity.remoteId,
            activity.userId,
            activity.planDefinitionRemoteId,
            activity.planInstanceRemoteId,
            activity.planDayIndex,
            activity.order,
            activity.plannedFor,
            activity.modified,
            activity.done,
            activity.kcal,
            activity.duration,
            activity.distance,
            activity.speed,
            activity.setType,
            activity.sets,
            activity.steps,
            activity.restPeriodAfterExercise,
            activity.externalActivityId,
            activity.externalOrigin,
            activity.clientId,
            activity.linkedToNextInOrder,
            activity.workoutNote ?: "",
            activity.personalNote ?: "",
            activity.originalActivityInstanceId
        )
    }

    companion object
}
