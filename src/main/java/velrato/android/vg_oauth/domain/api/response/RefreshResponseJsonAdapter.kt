/*
 * Reads and writes the token refresh response as a JSON object with five string and two int
 * members. fromJson fills nullable locals in whatever order the members arrive and ignores unknown
 * names. After the closing brace it requires all seven before constructing RefreshResponse. toJson
 * writes the seven in a fixed order through one String adapter and one Int adapter, both fetched
 * once at construction.
 */
package velrato.android.vg_oauth.domain.api.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [RefreshResponse].
 */
internal class RefreshResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RefreshResponse>() {
    /**
     * Branch numbers in fromJson are positions in this list: refresh_token is 0 and scope is 6, so
     * reordering names here means renumbering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("refresh_token", "expires_in", "access_token", "refresh_expires_in", "token_type", "session_state", "scope")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "refresh_token")
    /**
     * Int::class.java is the primitive int type, so these members are read as JSON numbers. A
     * value that does not fit an Int is rejected by the reader rather than truncated.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "expires_in")

    override fun fromJson(reader: JsonReader): RefreshResponse {
        var refresh_token: String? = null
        var expires_in: Int? = null
        var access_token: String? = null
        var refresh_expires_in: Int? = null
        var token_type: String? = null
        var session_state: String? = null
        var scope: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown name yields -1 and must be skipped as name and value. A member sent twice
            // keeps its last value. Any extra members a server adds are simply ignored.
            when (reader.selectName(options)) {
                0 -> refresh_token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refresh_token", "refresh_token", reader)
                1 -> expires_in = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expires_in", "expires_in", reader)
                2 -> access_token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("access_token", "access_token", reader)
                3 -> refresh_expires_in = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refresh_expires_in", "refresh_expires_in", reader)
                4 -> token_type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token_type", "token_type", reader)
                5 -> session_state = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("session_state", "session_state", reader)
                6 -> scope = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scope", "scope", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each missing member is reported only here, first missing in constructor order. For
        // example, a body lacking session_state and scope fails on session_state.
        return RefreshResponse(
            refresh_token = refresh_token ?: throw Util.missingProperty("refresh_token", "refresh_token", reader),
            expires_in = expires_in ?: throw Util.missingProperty("expires_in", "expires_in", reader),
            access_token = access_token ?: throw Util.missingProperty("access_token", "access_token", reader),
            refresh_expires_in = refresh_expires_in ?: throw Util.missingProperty("refresh_expires_in", "refresh_expires_in", reader),
            token_type = token_type ?: throw Util.missingProperty("token_type", "token_type", reader),
            session_state = session_state ?: throw Util.missingProperty("session_state", "session_state", reader),
            scope = scope ?: throw Util.missingProperty("scope", "scope", reader)
        )
    }

    /**
     * A null response cannot be written; the caller has to wrap the adapter with nullSafe, as the
     * message says.
     */
    override fun toJson(writer: JsonWriter, value: RefreshResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Members are written in constructor order, whatever order they were read in, and members
        // skipped on reading are not written back.
        writer.beginObject()
        writer.name("refresh_token")
        stringAdapter.toJson(writer, value.refresh_token)
        writer.name("expires_in")
        intAdapter.toJson(writer, value.expires_in)
        writer.name("access_token")
        stringAdapter.toJson(writer, value.access_token)
        writer.name("refresh_expires_in")
        intAdapter.toJson(writer, value.refresh_expires_in)
        writer.name("token_type")
        stringAdapter.toJson(writer, value.token_type)
        writer.name("session_state")
        stringAdapter.toJson(writer, value.session_state)
        writer.name("scope")
        stringAdapter.toJson(writer, value.scope)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RefreshResponse)"
}
