/*
 * Reads and writes the token refresh body as a JSON object with four string members. fromJson
 * collects members in any order into locals, skips names it does not know, and only after the
 * closing brace checks that all four were seen. toJson writes them in a fixed order through one
 * String adapter, which the constructor fetches once from the given Moshi.
 */
package velrato.android.vg_oauth.domain.api.requestbody

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [VgOauthTokenRefreshRequestBody].
 */
internal class VgOauthTokenRefreshRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<VgOauthTokenRefreshRequestBody>() {
    /**
     * selectName returns a name's index in this list, so each branch number in fromJson depends on
     * this order; moving a name here means renumbering its branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("client_id", "grant_type", "refresh_token", "scope")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "client_id")

    override fun fromJson(reader: JsonReader): VgOauthTokenRefreshRequestBody {
        var client_id: String? = null
        var grant_type: String? = null
        var refresh_token: String? = null
        var scope: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unlisted name gives -1 and is still unread, which is why skipName must come
            // before skipValue. A repeated member overwrites the earlier value, so
            // {"scope":"a","scope":"b"} ends with scope b.
            when (reader.selectName(options)) {
                0 -> client_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_id", "client_id", reader)
                1 -> grant_type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("grant_type", "grant_type", reader)
                2 -> refresh_token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refresh_token", "refresh_token", reader)
                3 -> scope = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scope", "scope", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent members are checked only here, after endObject. For {"client_id":"a"} the first
        // check passes and grant_type throws, so the error names the first absent member in
        // constructor order, not every absent one.
        return VgOauthTokenRefreshRequestBody(
            client_id = client_id ?: throw Util.missingProperty("client_id", "client_id", reader),
            grant_type = grant_type ?: throw Util.missingProperty("grant_type", "grant_type", reader),
            refresh_token = refresh_token ?: throw Util.missingProperty("refresh_token", "refresh_token", reader),
            scope = scope ?: throw Util.missingProperty("scope", "scope", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: VgOauthTokenRefreshRequestBody?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("client_id")
        stringAdapter.toJson(writer, value.client_id)
        writer.name("grant_type")
        stringAdapter.toJson(writer, value.grant_type)
        writer.name("refresh_token")
        stringAdapter.toJson(writer, value.refresh_token)
        writer.name("scope")
        stringAdapter.toJson(writer, value.scope)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(VgOauthTokenRefreshRequestBody)"
}
