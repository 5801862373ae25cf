/*
 * Turns a FoodInstance into the JSON object sent by the PUT request, copying its fields under the
 * server's key names and converting the date and the edit time to seconds.
 */
package velrato.android.common.domain.api.foodinstance.requestbody

import velrato.android.common.domain.api.JsonObject
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.logging.Logger

import org.json.JSONException

class FoodInstanceJsonRequestBody(foodInstance: FoodInstance) : JsonObject() {

    /**
     * Read by the PUT request to choose its path; it is not written into the JSON.
     */
    val foodInstanceId: Long = foodInstance.remoteId

    init {
        try {
            put("food_id", foodInstance.foodId)
            put("date", foodInstance.date.toSeconds())
            put("eattime", foodInstance.eatTime)
            put("eaten", foodInstance.eaten)
            put("portion_id", foodInstance.portionId)
            put("weight", foodInstance.weight)
            put("amount", foodInstance.amount)
            // putOpt leaves the key out when the client id is null.
            putOpt("client_id", foodInstance.clientId)
            put("timestamp_edit", foodInstance.timestampEdit.toSeconds())
        } catch (e: JSONException) {
            Logger.log(e)
        }
    }

}
