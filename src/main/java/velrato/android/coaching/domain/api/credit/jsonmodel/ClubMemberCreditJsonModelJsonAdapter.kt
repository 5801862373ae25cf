/*
 * Converts a six-field credit record (two Long ids, an Int amount, two strings and a flag) between
 * JSON and ClubMemberCreditJsonModel using Moshi. fromJson accepts keys in any order and routes
 * each one by its position in options to a shared Long, Int, String or Boolean adapter. It builds
 * the model only after the object ends. toJson writes all six keys in the order listed in options.
 * Every field is required and non-null in both directions, so unlike a nullable field nothing here
 * may be missing or null.
 */
package velrato.android.coaching.domain.api.credit.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for [ClubMemberCreditJsonModel].
 */
@Suppress("ClassName", "NullableProblem")
class ClubMemberCreditJsonModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ClubMemberCreditJsonModel>() {

    /**
     * Positions in this table are the branch numbers in fromJson, so reordering keys here requires
     * renumbering the when.
     */
    private val options = JsonReader.Options.of(
        "club_id",
        "member_id",
        "credit_amount",
        "service_type",
        "credit_unlimited",
        "service_name"
    )

    /**
     * The Long adapter is shared by club_id and member_id, and the String adapter below is shared
     * by service_type and service_name.
     */
    private val longAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "club_id")
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "credit_amount")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "service_type")
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "credit_unlimited")

    override fun fromJson(reader: JsonReader): ClubMemberCreditJsonModel {
        reader.beginObject()

        var club_id: Long? = null
        var member_id: Long? = null
        var credit_amount: Int? = null
        var service_type: String? = null
        var credit_unlimited: Boolean? = null
        var service_name: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any field throws at its branch, before the remaining
                // keys are read.
                0 -> club_id = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("club_id", "club_id", reader)

                1 -> member_id = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("member_id", "member_id", reader)

                2 -> credit_amount = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("credit_amount", "credit_amount", reader)

                3 -> service_type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("service_type", "service_type", reader)

                4 -> credit_unlimited = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("credit_unlimited", "credit_unlimited", reader)

                5 -> service_name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("service_name", "service_name", reader)

                -1 -> {
                    // An unmatched name is skipped together with its value, so extra keys are
                    // ignored instead of failing the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys are detected here. For example, {"club_id": 3, "member_id": 9,
        // "credit_amount": 0, "service_type": "a", "credit_unlimited": true} reaches this point
        // with service_name still null and throws for it, even though the other five fields were
        // read.
        return ClubMemberCreditJsonModel(
            club_id = club_id ?: throw Util.missingProperty("club_id", "club_id", reader),
            member_id = member_id ?: throw Util.missingProperty("member_id", "member_id", reader),
            credit_amount = credit_amount ?: throw Util.missingProperty("credit_amount", "credit_amount", reader),
            service_type = service_type ?: throw Util.missingProperty("service_type", "service_type", reader),
            credit_unlimited = credit_unlimited ?: throw Util.missingProperty("credit_unlimited", "credit_unlimited", reader),
            service_name = service_name ?: throw Util.missingProperty("service_name", "service_name", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ClubMemberCreditJsonModel?) {
        // This adapter writes only a present model and does not produce a JSON null itself.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each key is written through the same adapter that reads it, so a round trip keeps types
        // and values.
        writer.beginObject()
        writer.name("club_id")
        longAdapter.toJson(writer, value.club_id)
        writer.name("member_id")
        longAdapter.toJson(writer, value.member_id)
        writer.name("credit_amount")
        intAdapter.toJson(writer, value.credit_amount)
        writer.name("service_type")
        stringAdapter.toJson(writer, value.service_type)
        writer.name("credit_unlimited")
        booleanAdapter.toJson(writer, value.credit_unlimited)
        writer.name("service_name")
        stringAdapter.toJson(writer, value.service_name)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the model type, with no field values.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(${"ClubMemberCreditJsonModel"})"
    }
}
