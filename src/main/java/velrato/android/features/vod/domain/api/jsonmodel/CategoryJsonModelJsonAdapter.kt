/*
 * Reads and writes a CategoryJsonModel as a JSON object with the keys ID, Code and Name. While
 * fromJson walks the object, it collects each field into a nullable local. It builds the model
 * only after the object closes, so the order of keys in the input does not matter. toJson always
 * writes the three keys in a fixed order.
 */
package velrato.android.features.vod.domain.api.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [CategoryJsonModel].
 */
class CategoryJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<CategoryJsonModel>() {
    /**
     * Precomputes the names, so selectName returns 0, 1 or 2 for ID, Code or Name and -1 for any
     * other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ID", "Code", "Name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "ID")

    /**
     * One String adapter serves both Code and Name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "Code")

    override fun fromJson(reader: JsonReader): CategoryJsonModel {
        var ID: Int? = null
        var Code: String? = null
        var Name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any of the three keys fails at once with unexpectedNull, rather
                // than being treated as absent.
                0 -> ID = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ID", "ID", reader)
                1 -> Code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Code", "Code",
                    reader)
                2 -> Name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Name", "Name",
                    reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null and throws missingProperty; a repeated
        // key keeps its last value. For example, {"ID":3,"Code":"x"} fails on Name.
        return CategoryJsonModel(
            ID = ID ?: throw Util.missingProperty("ID", "ID", reader),
            Code = Code ?: throw Util.missingProperty("Code", "Code", reader),
            Name = Name ?: throw Util.missingProperty("Name", "Name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CategoryJsonModel?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ID")
        intAdapter.toJson(writer, value_.ID)
        writer.name("Code")
        stringAdapter.toJson(writer, value_.Code)
        writer.name("Name")
        stringAdapter.toJson(writer, value_.Name)
        writer.endObject()
    }

    /**
     * 39 is only the builder's starting capacity: 21 characters of prefix, 17 of name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("CategoryJsonModel").append(')')
    }
}
