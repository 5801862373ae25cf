/*
 * Turns a response body into activity definition models in their array order. A null or empty
 * body, or one without a "result" array, gives an empty list.
 */
package velrato.android.activity_core.domain.api.activitydefinition.response

import org.json.JSONObject
import velrato.android.activity_core.domain.api.activitydefinition.jsonmodel.ActivityDefinitionJsonModel
import javax.inject.Inject

/** Reads the "result" list of an activity definition response. */
class ActivityDefinitionApiResponseParser @Inject constructor() {

    fun parse(body: String?): List<ActivityDefinitionJsonModel> {
        if (body.isNullOrEmpty()) {
            return emptyList()
        }
        // A body that is not a JSON object makes the JSONObject constructor throw JSONException.
        val result = JSONObject(body).optJSONArray("result") ?: return emptyList()
        // getJSONObject throws when an element is not an object, so one bad element fails the
        // whole parse.
        return List(result.length()) { ActivityDefinitionJsonModel(result.getJSONObject(it)) }
    }
}
