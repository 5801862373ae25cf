/*
 * Converts CoachClientJsonModel to and from JSON by streaming through it field by field. Four
 * shared adapters, one per value kind (Boolean, Float, Long, String), are built once from the
 * Moshi instance and reused for every property of that kind. fromJson collects each property into
 * a local, matches names through the options table and builds the model after the object closes.
 * toJson visits all thirty-one properties in a fixed order. Every property is nullable, so absent,
 * null or unknown members never make a read fail on their own.
 */
package velrato.android.coaching.domain.api.client.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CoachClientJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<CoachClientJsonModel>() {
    /**
     * The position of each name is the index selectName returns, and the when branches in fromJson
     * depend on it. Inserting or reordering a name shifts every later index, so both lists must
     * change together. Names match exactly as written, for example "member_id" and not "memberId".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("member_id", "club_member_id", "user_id", "club_id", "firstname", "lastname", "email", "phone_landline", "phone_mobile", "birthday", "gender", "language", "street", "street_extra", "zip_code", "city", "country_code", "picture", "length", "weight", "is_pro", "valid_from", "valid_until", "last_invite_sent", "user_activation_pending", "archived", "account_number", "account_holder", "account_place", "bic_code", "timestamp_edit")

    /**
     * Boxed Boolean (javaObjectType), so a JSON null reads as null instead of failing; it is
     * shared by is_pro, user_activation_pending and archived.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "is_pro")

    /**
     * Boxed Float shared by length and weight.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "length")

    /**
     * Boxed Long shared by all eight Long properties: the four ids, valid_from, valid_until,
     * last_invite_sent and timestamp_edit.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "member_id")

    /**
     * String is already a reference type, so this adapter returns null for a JSON null; it serves
     * all eighteen String properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "firstname")

    /**
     * Every local starts as null, so a member missing from the JSON ends up null in the model, the
     * same as an explicit null.
     */
    override fun fromJson(reader: JsonReader): CoachClientJsonModel {
        var member_id: Long? = null
        var club_member_id: Long? = null
        var user_id: Long? = null
        var club_id: Long? = null
        var firstname: String? = null
        var lastname: String? = null
        var email: String? = null
        var phone_landline: String? = null
        var phone_mobile: String? = null
        var birthday: String? = null
        var gender: String? = null
        var language: String? = null
        var street: String? = null
        var street_extra: String? = null
        var zip_code: String? = null
        var city: String? = null
        var country_code: String? = null
        var picture: String? = null
        var length: Float? = null
        var weight: Float? = null
        var is_pro: Boolean? = null
        var valid_from: Long? = null
        var valid_until: Long? = null
        var last_invite_sent: Long? = null
        var user_activation_pending: Boolean? = null
        var archived: Boolean? = null
        var account_number: String? = null
        var account_holder: String? = null
        var account_place: String? = null
        var bic_code: String? = null
        var timestamp_edit: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName consumes a known name and returns its index; for a name outside the table
            // it returns -1 without consuming it. When a name appears twice the later value
            // overwrites the earlier one, so {"city":"A","city":"B"} yields city B.
            when (reader.selectName(options)) {
                // Each branch reads exactly one value, which advances the reader past it. A value
                // of the wrong shape, such as an object for member_id, fails the whole read.
                0 -> member_id = nullableLongAdapter.fromJson(reader)
                1 -> club_member_id = nullableLongAdapter.fromJson(reader)
                2 -> user_id = nullableLongAdapter.fromJson(reader)
                3 -> club_id = nullableLongAdapter.fromJson(reader)
                4 -> firstname = nullableStringAdapter.fromJson(reader)
                5 -> lastname = nullableStringAdapter.fromJson(reader)
                6 -> email = nullableStringAdapter.fromJson(reader)
                7 -> phone_landline = nullableStringAdapter.fromJson(reader)
                8 -> phone_mobile = nullableStringAdapter.fromJson(reader)
                9 -> birthday = nullableStringAdapter.fromJson(reader)
                10 -> gender = nullableStringAdapter.fromJson(reader)
                11 -> language = nullableStringAdapter.fromJson(reader)
                12 -> street = nullableStringAdapter.fromJson(reader)
                13 -> street_extra = nullableStringAdapter.fromJson(reader)
                14 -> zip_code = nullableStringAdapter.fromJson(reader)
                15 -> city = nullableStringAdapter.fromJson(reader)
                16 -> country_code = nullableStringAdapter.fromJson(reader)
                17 -> picture = nullableStringAdapter.fromJson(reader)
                18 -> length = nullableFloatAdapter.fromJson(reader)
                19 -> weight = nullableFloatAdapter.fromJson(reader)
                20 -> is_pro = nullableBooleanAdapter.fromJson(reader)
                21 -> valid_from = nullableLongAdapter.fromJson(reader)
                22 -> valid_until = nullableLongAdapter.fromJson(reader)
                23 -> last_invite_sent = nullableLongAdapter.fromJson(reader)
                24 -> user_activation_pending = nullableBooleanAdapter.fromJson(reader)
                25 -> archived = nullableBooleanAdapter.fromJson(reader)
                26 -> account_number = nullableStringAdapter.fromJson(reader)
                27 -> account_holder = nullableStringAdapter.fromJson(reader)
                28 -> account_place = nullableStringAdapter.fromJson(reader)
                29 -> bic_code = nullableStringAdapter.fromJson(reader)
                30 -> timestamp_edit = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    // selectName did not consume this name, so the name is skipped first and its
                    // value after. Dropping either call would leave the reader misaligned at the
                    // next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Runs once hasNext is false and closes the object, leaving the caller's reader positioned
        // after it.
        reader.endObject()
        // The model is built only after the whole object is read, because members may arrive in
        // any order.
        return CoachClientJsonModel(
            member_id = member_id,
            club_member_id = club_member_id,
            user_id = user_id,
            club_id = club_id,
            firstname = firstname,
            lastname = lastname,
            email = email,
            phone_landline = phone_landline,
            phone_mobile = phone_mobile,
            birthday = birthday,
            gender = gender,
            language = language,
            street = street,
            street_extra = street_extra,
            zip_code = zip_code,
            city = city,
            country_code = country_code,
            picture = picture,
            length = length,
            weight = weight,
            is_pro = is_pro,
            valid_from = valid_from,
            valid_until = valid_until,
            last_invite_sent = last_invite_sent,
            user_activation_pending = user_activation_pending,
            archived = archived,
            account_number = account_number,
            account_holder = account_holder,
            account_place = account_place,
            bic_code = bic_code,
            timestamp_edit = timestamp_edit
        )
    }

    /**
     * Visits every property in the order of the options table and hands nulls to the field
     * adapters as they are. A null model throws, so callers needing null support wrap this adapter
     * with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: CoachClientJsonModel?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("member_id")
        nullableLongAdapter.toJson(writer, value_.member_id)
        writer.name("club_member_id")
        nullableLongAdapter.toJson(writer, value_.club_member_id)
        writer.name("user_id")
        nullableLongAdapter.toJson(writer, value_.user_id)
        writer.name("club_id")
        nullableLongAdapter.toJson(writer, value_.club_id)
        writer.name("firstname")
        nullableStringAdapter.toJson(writer, value_.firstname)
        writer.name("lastname")
        nullableStringAdapter.toJson(writer, value_.lastname)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("phone_landline")
        nullableStringAdapter.toJson(writer, value_.phone_landline)
        writer.name("phone_mobile")
        nullableStringAdapter.toJson(writer, value_.phone_mobile)
        writer.name("birthday")
        nullableStringAdapter.toJson(writer, value_.birthday)
        writer.name("gender")
        nullableStringAdapter.toJson(writer, value_.gender)
        writer.name("language")
        nullableStringAdapter.toJson(writer, value_.language)
        writer.name("street")
        nullableStringAdapter.toJson(writer, value_.street)
        writer.name("street_extra")
        nullableStringAdapter.toJson(writer, value_.street_extra)
        writer.name("zip_code")
        nullableStringAdapter.toJson(writer, value_.zip_code)
        writer.name("city")
        nullableStringAdapter.toJson(writer, value_.city)
        writer.name("country_code")
        nullableStringAdapter.toJson(writer, value_.country_code)
        writer.name("picture")
        nullableStringAdapter.toJson(writer, value_.picture)
        writer.name("length")
        nullableFloatAdapter.toJson(writer, value_.length)
        writer.name("weight")
        nullableFloatAdapter.toJson(writer, value_.weight)
        writer.name("is_pro")
        nullableBooleanAdapter.toJson(writer, value_.is_pro)
        writer.name("valid_from")
        nullableLongAdapter.toJson(writer, value_.valid_from)
        writer.name("valid_until")
        nullableLongAdapter.toJson(writer, value_.valid_until)
        writer.name("last_invite_sent")
        nullableLongAdapter.toJson(writer, value_.last_invite_sent)
        writer.name("user_activation_pending")
        nullableBooleanAdapter.toJson(writer, value_.user_activation_pending)
        writer.name("archived")
        nullableBooleanAdapter.toJson(writer, value_.archived)
        writer.name("account_number")
        nullableStringAdapter.toJson(writer, value_.account_number)
        writer.name("account_holder")
        nullableStringAdapter.toJson(writer, value_.account_holder)
        writer.name("account_place")
        nullableStringAdapter.toJson(writer, value_.account_place)
        writer.name("bic_code")
        nullableStringAdapter.toJson(writer, value_.bic_code)
        writer.name("timestamp_edit")
        nullableLongAdapter.toJson(writer, value_.timestamp_edit)
        writer.endObject()
    }

    /**
     * Capacity 42 is the exact length: 21 characters for "GeneratedJsonAdapter(", 20 for
     * "CoachClientJsonModel" and 1 for ")".
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("CoachClientJsonModel").append(')')
    }
}
