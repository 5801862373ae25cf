/*
 * Extends org.json's JSONObject with put helpers that leave out a key instead of writing a null or
 * placeholder value. Numeric helpers skip zero and negatives. Strings are filtered only for null,
 * or also for empty. Because a skipped put writes nothing, an earlier value under the same key
 * stays in place.
 */
package velrato.android.common.domain.api

import velrato.android.common.data.unit.Timestamp
import org.json.JSONObject

open class JsonObject : JSONObject() {

    fun putFloatIfPositive(key: String, value: Float?) {

        if (value != null && value > 0f) {
            this.put(key, value)
        }

    }

    /**
     * For example, putIntIfPositive("age", 0) leaves "age" absent, while putIntIfPositive("age",
     * 5) writes 5.
     */
    fun putIntIfPositive(key: String, value: Int?) {

        if (value != null && value > 0) {
            this.put(key, value)
        }

    }

    fun putLongIfPositive(key: String, value: Long?) {

        if (value != null && value > 0) {
            this.put(key, value)
        }

    }

    fun putNonEmptyString(key: String, value: String?) {

        if (value != null && value.isNotEmpty()) {
            this.put(key, value)
        }

    }

    /**
     * Unlike putNonEmptyString, this writes an empty string as "".
     */
    fun putString(key: String, value: String?) {

        if (value != null) {
            this.put(key, value)
        }

    }

    /**
     * The value is stored as the timestamp's seconds, not as an object. A timestamp of zero
     * seconds or earlier is omitted.
     */
    fun putTimestamp(key: String, timestamp: Timestamp?) {

        if (timestamp != null && timestamp.toSeconds() > 0) {
            this.put(key, timestamp.toSeconds())
        }

    }

}
