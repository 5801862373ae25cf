/*
 * Converts heart rate lists to and from JSON array text. toJson writes objects of bpm and a
 * timestamp in seconds, and parse reads that same shape back.
 */
package velrato.android.activity_core.domain.model.activityheartratesession

import org.json.JSONArray
import org.json.JSONObject
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/** Heart rates as JSON: an array of {"bpm": .., "timestamp": seconds}. */
class HeartRateJsonParser @Inject constructor() {

    fun parse(json: String?): List<HeartRate> {
        // Null or empty text gives an empty list. Otherwise malformed JSON, or an item without bpm
        // or timestamp, makes org.json throw a JSONException.
        if (json.isNullOrEmpty()) {
            return emptyList()
        }
        val array = JSONArray(json)
        return List(array.length()) {
            val item = array.getJSONObject(it)
            HeartRate(item.getInt("bpm"), Timestamp.fromSeconds(item.getLong("timestamp")))
        }
    }

    fun toJson(heartRates: List<HeartRate>): String {
        val array = JSONArray()
        heartRates.forEach {
            array.put(JSONObject().put("bpm", it.bpm).put("timestamp", it.timestamp.toSeconds()))
        }
        return array.toString()
    }
}
