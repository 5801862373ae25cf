/*
 * Fetches activity definitions that changed since a stored sync point and returns them as JSON
 * models. fetch reads the tracked timestamp for the given option and converts it to seconds. It
 * builds the GET request with the optional filter and sends it through the inherited sendRequest.
 * It then suspends until the result arrives and passes a successful body to the injected parser.
 * Any exception or unsuccessful response ends in an empty list.
 */
package velrato.android.activity_core.domain.api.activitydefinition.requester

import kotlinx.coroutines.rx1.await
import velrato.android.activity_core.domain.api.activitydefinition.jsonmodel.ActivityDefinitionJsonModel
import velrato.android.activity_core.domain.api.activitydefinition.request.ActivityDefinitionApiRequestGet
import velrato.android.activity_core.domain.api.activitydefinition.response.ActivityDefinitionApiResponseParser
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.logging.Logger
import javax.inject.Inject

open class ActivityDefinitionRequester @Inject constructor() : ApiRequester() {

    @Inject lateinit var activityDefinitionApiResponseParser: ActivityDefinitionApiResponseParser
    @Inject lateinit var activityDefinitionMapper: ActivityDefinitionMapper

    /** Definitions changed since the option's sync timestamp; a failed request gives an empty list. */
    suspend fun fetch(option: CommonSyncTimestampTracker.Options, filter: String?): List<ActivityDefinitionJsonModel> {
        try {
            val since = CommonSyncTimestampTracker.getTimestamp(option).toSeconds()
            // await bridges the RxJava 1 result of sendRequest into this coroutine, suspending
            // until the response is emitted or an error is thrown into the catch below.
            val response = sendRequest(ActivityDefinitionApiRequestGet(since, filter)).await()
            // A response that is not a success skips parsing and falls through to the empty list,
            // the same as a failed call.
            if (response.isSuccess()) {
                return activityDefinitionApiResponseParser.parse(response.responseBody)
            }
        } catch (throwable: Throwable) {
            // The error is logged and not rethrown, so callers cannot tell a failed download apart
            // from one with no changes.
            Logger.log(throwable)
        }
        return emptyList()
    }
}
