/*
 * Converts ClubV1JsonModel to and from JSON with Moshi. fromJson reads each known key into a
 * local, clears that key's bit in mask0 and skips unknown keys. It then calls the Kotlin
 * default-argument constructor, which is looked up by reflection on first use and kept in
 * constructorRef, so every key the JSON lacks takes the data class default of 0 or null. toJson
 * writes all twelve properties in a fixed order.
 */
package velrato.android.common.domain.api.club.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [ClubV1JsonModel].
 */
internal class ClubV1JsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<ClubV1JsonModel>() {
    /**
     * The index in this list is the branch number in fromJson: club_id is 0 and services is 11.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("club_id", "name", "logo", "gps_location", "address", "zipcode", "city", "country", "phone", "email", "website", "services")
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "club_id")
    /**
     * One nullable string adapter serves all ten string properties; the name passed here is only
     * the field name Moshi uses in error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "name")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "services")

    @Volatile
    private var constructorRef: Constructor<ClubV1JsonModel>? = null

    override fun fromJson(reader: JsonReader): ClubV1JsonModel {
        var club_id: Long? = 0L
        var name: String? = null
        var logo: String? = null
        var gps_location: String? = null
        var address: String? = null
        var zipcode: String? = null
        var city: String? = null
        var country: String? = null
        var phone: String? = null
        var email: String? = null
        var website: String? = null
        var services: List<String>? = null
        // A bit i that is still set after the loop tells the constructor to use parameter i's
        // default. Example: {"club_id": 7, "name": "A"} clears bits 0 and 1, giving 0xfffffffc, so
        // the other ten properties are null.
        var mask0 = -1
        reader.beginObject()
        // If a key appears twice, the later value overwrites the earlier one; the bit is already
        // clear either way.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Only club_id rejects JSON null: such a value throws an exception naming the
                    // field and its path, while a missing club_id falls back to 0.
                    club_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("club_id", "club_id", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // A JSON null here is stored as null and still clears the bit, which gives the
                    // same result as the default null.
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    logo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    gps_location = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    address = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    zipcode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    city = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    country = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    phone = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    website = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    // services accepts JSON null or an array, which the list adapter decodes
                    // element by element.
                    services = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped together with their whole value, nested content
                    // included.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The cached constructor is read into a local once, so the check and the use see the same
        // value even if another thread stores one in between.
        val localConstructor: Constructor<ClubV1JsonModel>? = this.constructorRef
        val constructor: Constructor<ClubV1JsonModel>
        if (localConstructor == null) {
            // The types must match the data class's twelve properties in order, followed by the
            // Int mask and the marker. Adding a property changes this list and the mask bits.
            constructor = ClubV1JsonModel::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        return constructor.newInstance(
            club_id,
            name,
            logo,
            gps_location,
            address,
            zipcode,
            city,
            country,
            phone,
            email,
            website,
            services,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ClubV1JsonModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All twelve properties are always offered to the writer. The Moshi writer's
        // serializeNulls setting decides whether null properties appear as JSON null or are left
        // out.
        writer.beginObject()
        writer.name("club_id")
        longAdapter.toJson(writer, value.club_id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("logo")
        nullableStringAdapter.toJson(writer, value.logo)
        writer.name("gps_location")
        nullableStringAdapter.toJson(writer, value.gps_location)
        writer.name("address")
        nullableStringAdapter.toJson(writer, value.address)
        writer.name("zipcode")
        nullableStringAdapter.toJson(writer, value.zipcode)
        writer.name("city")
        nullableStringAdapter.toJson(writer, value.city)
        writer.name("country")
        nullableStringAdapter.toJson(writer, value.country)
        writer.name("phone")
        nullableStringAdapter.toJson(writer, value.phone)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.name("website")
        nullableStringAdapter.toJson(writer, value.website)
        writer.name("services")
        nullableListOfStringAdapter.toJson(writer, value.services)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ClubV1JsonModel)"
}
