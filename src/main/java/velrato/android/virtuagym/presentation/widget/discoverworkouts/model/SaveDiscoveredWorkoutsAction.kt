/*
 * Records which plans the new discover pipeline shows as one JSON string in shared preferences,
 * holding the club id, the current time in milliseconds and the comma joined remote ids, then
 * passes the plans on unchanged.
 */
package velrato.android.virtuagym.presentation.widget.discoverworkouts.model

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import org.json.JSONObject
import rx.functions.Func1

class SaveDiscoveredWorkoutsAction(
        private val interactor: DiscoverWorkoutsInteractor
) : Func1<List<PlanDefinition>, List<PlanDefinition>> {

    override fun call(plans: List<PlanDefinition>): List<PlanDefinition> {
        // An empty result keeps the earlier stored record.
        if (plans.isNotEmpty()) {
            val jsonObject = JSONObject()
            val planIds = plans.joinToString(separator = ",") { it.remoteId.toString() }

            jsonObject.put("club_id", interactor.userDetails.clubId)
            jsonObject.put("timestamp_millis", Timestamp.Factory.now().getMillis())
            jsonObject.put("plan_ids", planIds)

            // Overwrites the previous record; apply writes asynchronously.
            VelratoAppBase.prefs.sharedPreferences.edit().putString("discover_workout_json", jsonObject.toString()).apply()
        }
        return plans
    }
}
