/*
 * Converts InstructorJsonModel to and from a JSON object with the keys ID, FirstName, LastName and
 * FullName. fromJson accepts the keys in any order and collects each known key into a nullable
 * local. It skips unknown keys and builds the model only after endObject, so a missing required
 * key is reported once the whole object has been read. toJson writes all four keys in a fixed
 * order.
 */
package velrato.android.features.vod.domain.api.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InstructorJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<InstructorJsonModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ID", "FirstName", "LastName", "FullName")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "ID")

    /**
     * FirstName and LastName share this adapter. The last argument only names the property in
     * Moshi's error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "FirstName")

    /**
     * FullName uses the nullable adapter, so a JSON null is kept as null instead of failing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "FullName")

    override fun fromJson(reader: JsonReader): InstructorJsonModel {
        var ID: Int? = null
        var firstName: String? = null
        var lastName: String? = null
        var fullName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // ID, FirstName and LastName must be present and non-null. A JSON null throws
                // here, and a missing key throws in the constructor call below.
                0 -> ID = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ID", "ID", reader)
                1 -> firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName", "FirstName", reader)
                2 -> lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName", "LastName", reader)
                // A missing FullName and a JSON null both leave fullName null, which makes the
                // model's name fall back to the first and last name.
                3 -> fullName = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return InstructorJsonModel(
            ID = ID ?: throw Util.missingProperty("ID", "ID", reader),
            firstName = firstName ?: throw Util.missingProperty("firstName", "FirstName", reader),
            lastName = lastName ?: throw Util.missingProperty("lastName", "LastName", reader),
            fullName = fullName
        )
    }

    override fun toJson(writer: JsonWriter, value_: InstructorJsonModel?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ID")
        intAdapter.toJson(writer, value_.ID)
        writer.name("FirstName")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("LastName")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("FullName")
        nullableStringAdapter.toJson(writer, value_.fullName)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("InstructorJsonModel").append(')')
    }
}
