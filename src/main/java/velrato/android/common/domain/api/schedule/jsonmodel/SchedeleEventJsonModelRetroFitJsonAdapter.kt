/*
 * Converts between JSON objects of schedule-event data and SchedeleEventJsonModelRetroFit
 * instances using Moshi. When reading, each key is matched against a fixed options list and its
 * value is decoded through one of seven shared type adapters. Which of the 36 properties were seen
 * is recorded in two Int bit masks. The model is then built through a constructor found by
 * reflection that takes those masks, so unseen properties get their declared defaults. That
 * constructor is looked up once and cached in a volatile field, and writing emits every property
 * under its JSON key in the same order.
 */
package velrato.android.common.domain.api.schedule.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Built from a Moshi instance, from which it fetches its delegate adapters once at construction.
 * Apart from the cached constructor it keeps no per-read state, so one instance serves repeated
 * fromJson and toJson calls.
 */
class SchedeleEventJsonModelRetroFitJsonAdapter(moshi: Moshi) : JsonAdapter<SchedeleEventJsonModelRetroFit>() {

    /**
     * selectName returns a key's position in this list, or -1 when the key is not listed. Position
     * n must therefore match branch n in fromJson, bit n of the masks (bit n − 32 of mask1 from 32
     * on) and argument n of the constructor. Inserting a key in the middle shifts all of these.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("event_id", "activity_id", "schedule_id",
            "event_start", "event_end", "attendees", "max_attendees", "joined", "joinable", "deleted",
            "bookable_from_timestamp", "bookable_before_duration", "class_location", "location", "description",
            "enough_credits", "hide_participants_amount", "instructor_id", "instructor_member_id", "instructor_name",
            "instructor_pic", "is_full", "is_instructor_pic", "only_managers_book_members", "service_cost",
            "service_name", "too_late", "can_join_waiting_list", "hide_from_client_view", "cancel_before_duration",
            "cancel_time_msg", "is_refundable", "second_instructor_name", "instructors", "external_link",
            "covid19_booking_warning_enabled")

    /**
     * Each adapter is shared by every property of its type; the label argument only names the
     * first property that uses it. This one decodes the non-null strings, such as event_id,
     * instructor_name, service_name and cancel_time_msg.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "event_id")

    /**
     * Requested for the primitive int type, so it serves the non-null Int properties. A null
     * result from it becomes a Util.unexpectedNull error in fromJson.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "activity_id")

    /**
     * Uses the boxed Integer type and serves only bookable_before_duration, where a JSON null is
     * kept as null rather than rejected.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "bookable_before_duration")

    /**
     * Serves class_location, location and description, the only String properties that accept
     * null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "class_location")

    /**
     * Decodes every Boolean property, and none of them accepts null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
            "enough_credits")

    /**
     * Parameterized as List<ScheduleEventInstructorJsonModel> so that the element type reaches
     * Moshi. It decodes instructors, which rejects null.
     */
    private val listOfScheduleEventInstructorJsonModelAdapter: JsonAdapter<List<ScheduleEventInstructorJsonModel>> =
            moshi.adapter(
                    Types.newParameterizedType(List::class.java, ScheduleEventInstructorJsonModel::class.java), emptySet(),
                    "instructors")

    /**
     * Used only for external_link, where a JSON null is stored as null.
     */
    private val nullableScheduleEventLinkJsonModelRetroFitAdapter: JsonAdapter<ScheduleEventLinkJsonModelRetroFit?> =
            moshi.adapter(ScheduleEventLinkJsonModelRetroFit::class.java, emptySet(), "external_link")

    /**
     * Caches the reflective constructor lookup made in fromJson. It is volatile so that a
     * constructor stored by one thread is seen by others. Two threads arriving together may each
     * look it up and store an equal result.
     */
    @Volatile
    private var constructorRef: Constructor<SchedeleEventJsonModelRetroFit>? = null

    /**
     * Reads one JSON object into a model. Keys may arrive in any order, unlisted keys are skipped,
     * and a repeated key keeps its last value. A non-nullable property given JSON null throws,
     * while a missing key only leaves its mask bit set.
     */
    override fun fromJson(reader: JsonReader): SchedeleEventJsonModelRetroFit? {
        // These starting values are placeholders. They reach the constructor only for keys absent
        // from the JSON, and there the still-set mask bit makes the constructor apply the
        // property's default instead.
        var event_id: String? = null
        var activity_id: Int? = 0
        var schedule_id: Int? = 0
        var event_start: Int? = 0
        var event_end: Int? = 0
        var attendees: Int? = 0
        var max_attendees: Int? = 0
        var joined: Int? = 0
        var joinable: Int? = 0
        var deleted: Int? = 0
        var bookable_from_timestamp: Int? = 0
        var bookable_before_duration: Int? = null
        var class_location: String? = null
        var location: String? = null
        var description: String? = null
        var enough_credits: Boolean? = false
        var hide_participants_amount: Int? = 0
        var instructor_id: Int? = 0
        var instructor_member_id: Int? = 0
        var instructor_name: String? = null
        var instructor_pic: String? = null
        var is_full: Boolean? = false
        var is_instructor_pic: Boolean? = false
        var only_managers_book_members: Int? = 0
        var service_cost: Int? = 0
        var service_name: String? = null
        var too_late: Boolean? = false
        var can_join_waiting_list: Boolean? = false
        var hide_from_client_view: Boolean? = false
        var cancel_before_duration: Int? = 0
        var cancel_time_msg: String? = null
        var is_refundable: Boolean? = false
        var second_instructor_name: String? = null
        var instructors: List<ScheduleEventInstructorJsonModel>? = null
        var external_link: ScheduleEventLinkJsonModelRetroFit? = null
        var covid19_booking_warning_enabled: Boolean? = false
        // A cleared bit marks a parameter that was read; set bits make the constructor use its default value
        var mask0 = -1
        // mask1 carries options 32 to 35 in its low four bits, because 36 flags do not fit in one
        // Int.
        var mask1 = -1
        // Fails if the next token is not the start of an object, before any key is examined.
        reader.beginObject()
        while (reader.hasNext()) {
            // Each branch both stores the decoded value and clears one mask bit. Skipping the
            // clear would make the constructor overwrite the value read from JSON with the
            // default.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Index 0 clears bit 0 with 0xFFFFFFFE, and each later branch clears the bit equal
                // to its index. Example: reading only event_id and deleted (index 9, 0xFFFFFDFF)
                // leaves mask0 = 0xFFFFFDFE.
                0 -> {
                    event_id = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("event_id", "event_id", reader)
                    // Kotlin types this hex literal as Long because it exceeds Int.MAX_VALUE, so
                    // toInt() is needed to get the Int with the same 32 bits.
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    activity_id = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("activity_id", "activity_id", reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    schedule_id = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("schedule_id", "schedule_id", reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    event_start = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("event_start", "event_start", reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    event_end = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("event_end", "event_end", reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    attendees = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("attendees", "attendees", reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    max_attendees = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("max_attendees", "max_attendees", reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    joined = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("joined", "joined", reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    joinable = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("joinable", "joinable", reader)
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    deleted = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("deleted", "deleted", reader)
                    mask0 = mask0 and 0xFFFFFDFF.toInt()
                }
                10 -> {
                    bookable_from_timestamp = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("bookable_from_timestamp", "bookable_from_timestamp", reader)
                    mask0 = mask0 and 0xFFFFFBFF.toInt()
                }
                11 -> {
                    // Nullable property: a JSON null is stored and still clears bit 11. An
                    // explicit null therefore overrides the default, while an absent key keeps it.
                    bookable_before_duration = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFF7FF.toInt()
                }
                12 -> {
                    class_location = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFEFFF.toInt()
                }
                13 -> {
                    location = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFDFFF.toInt()
                }
                14 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFBFFF.toInt()
                }
                15 -> {
                    enough_credits = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("enough_credits", "enough_credits", reader)
                    mask0 = mask0 and 0xFFFF7FFF.toInt()
                }
                16 -> {
                    hide_participants_amount = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("hide_participants_amount", "hide_participants_amount", reader)
                    mask0 = mask0 and 0xFFFEFFFF.toInt()
                }
                17 -> {
                    instructor_id = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("instructor_id", "instructor_id", reader)
                    mask0 = mask0 and 0xFFFDFFFF.toInt()
                }
                18 -> {
                    instructor_member_id = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("instructor_member_id", "instructor_member_id", reader)
                    mask0 = mask0 and 0xFFFBFFFF.toInt()
                }
                19 -> {
                    instructor_name = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("instructor_name", "instructor_name", reader)
                    mask0 = mask0 and 0xFFF7FFFF.toInt()
                }
                20 -> {
                    instructor_pic = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("instructor_pic", "instructor_pic", reader)
                    mask0 = mask0 and 0xFFEFFFFF.toInt()
                }
                21 -> {
                    is_full = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("is_full", "is_full", reader)
                    mask0 = mask0 and 0xFFDFFFFF.toInt()
                }
                22 -> {
                    is_instructor_pic = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("is_instructor_pic", "is_instructor_pic", reader)
                    mask0 = mask0 and 0xFFBFFFFF.toInt()
                }
                23 -> {
                    only_managers_book_members = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("only_managers_book_members", "only_managers_book_members", reader)
                    mask0 = mask0 and 0xFF7FFFFF.toInt()
                }
                24 -> {
                    service_cost = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("service_cost", "service_cost", reader)
                    mask0 = mask0 and 0xFEFFFFFF.toInt()
                }
                25 -> {
                    service_name = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("service_name", "service_name", reader)
                    mask0 = mask0 and 0xFDFFFFFF.toInt()
                }
                26 -> {
                    too_late = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("too_late", "too_late", reader)
                    mask0 = mask0 and 0xFBFFFFFF.toInt()
                }
                27 -> {
                    can_join_waiting_list = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("can_join_waiting_list", "can_join_waiting_list", reader)
                    mask0 = mask0 and 0xF7FFFFFF.toInt()
                }
                28 -> {
                    hide_from_client_view = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("hide_from_client_view", "hide_from_client_view", reader)
                    mask0 = mask0 and 0xEFFFFFFF.toInt()
                }
                29 -> {
                    cancel_before_duration = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("cancel_before_duration", "cancel_before_duration", reader)
                    mask0 = mask0 and 0xDFFFFFFF.toInt()
                }
                30 -> {
                    cancel_time_msg = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("cancel_time_msg", "cancel_time_msg", reader)
                    mask0 = mask0 and 0xBFFFFFFF.toInt()
                }
                31 -> {
                    is_refundable = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("is_refundable", "is_refundable", reader)
                    // Bit 31 is the sign bit. 0x7FFFFFFF already fits in Int, so unlike the other
                    // masks it needs no toInt().
                    mask0 = mask0 and 0x7FFFFFFF
                }
                32 -> {
                    second_instructor_name = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("second_instructor_name", "second_instructor_name", reader)
                    // From index 32 on, the flags move to mask1 at bit index − 32, which is bit 0
                    // here.
                    mask1 = mask1 and 0xFFFFFFFE.toInt()
                }
                33 -> {
                    instructors = listOfScheduleEventInstructorJsonModelAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("instructors", "instructors", reader)
                    mask1 = mask1 and 0xFFFFFFFD.toInt()
                }
                34 -> {
                    // As in the other nullable branches, a JSON null clears its bit (bit 2 of
                    // mask1) and passes null on to the constructor.
                    external_link = nullableScheduleEventLinkJsonModelRetroFitAdapter.fromJson(reader)
                    mask1 = mask1 and 0xFFFFFFFB.toInt()
                }
                35 -> {
                    covid19_booking_warning_enabled = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("covid19_booking_warning_enabled", "covid19_booking_warning_enabled",
                                    reader)
                    mask1 = mask1 and 0xFFFFFFF7.toInt()
                }
            }
        }
        // Consumes the closing brace. It must follow the loop so that the caller's reader is
        // positioned after this object.
        reader.endObject()
        val localConstructor: Constructor<SchedeleEventJsonModelRetroFit>? = this.constructorRef
        val constructor: Constructor<SchedeleEventJsonModelRetroFit>
        // The lookup runs only while the cache is empty. The parameter types must match the
        // model's declaration in order: bookable_before_duration uses the boxed Integer because it
        // is nullable, and instructors uses the List interface class. The two masks and the marker
        // follow the 36 properties. Any mismatch surfaces as NoSuchMethodException from
        // getDeclaredConstructor.
        if (localConstructor == null) {
            // Synthetic defaults constructor: all parameters, two bit masks and a marker argument
            constructor = SchedeleEventJsonModelRetroFit::class.java.getDeclaredConstructor(
                    String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaObjectType,
                    String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
                    Boolean::class.javaPrimitiveType, String::class.java, MutableList::class.java,
                    ScheduleEventLinkJsonModelRetroFit::class.java, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            // Stored only after a successful lookup, so a failed lookup is retried on the next
            // read.
            this.constructorRef = constructor
        } else {
            // Later reads reuse the cached constructor and skip reflection entirely.
            constructor = localConstructor
        }
        // Arguments follow the options order, then mask0, mask1 and null in the marker slot.
        // Reflection unboxes the Int and Boolean values into the primitive parameters. An
        // exception thrown inside the model's constructor arrives wrapped in
        // InvocationTargetException.
        return constructor.newInstance(event_id, activity_id, schedule_id, event_start, event_end, attendees,
                max_attendees, joined, joinable, deleted, bookable_from_timestamp, bookable_before_duration,
                class_location, location, description, enough_credits, hide_participants_amount, instructor_id,
                instructor_member_id, instructor_name, instructor_pic, is_full, is_instructor_pic,
                only_managers_book_members, service_cost, service_name, too_late, can_join_waiting_list,
                hide_from_client_view, cancel_before_duration, cancel_time_msg, is_refundable,
                second_instructor_name,
                instructors, external_link, covid19_booking_warning_enabled, mask0, mask1, null)
    }

    /**
     * Writes all 36 keys in options order as one object, whether or not a value equals its
     * default. A null value is rejected instead of written; nullable output requires wrapping this
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: SchedeleEventJsonModelRetroFit?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("event_id")
        stringAdapter.toJson(writer, value.event_id)
        writer.name("activity_id")
        intAdapter.toJson(writer, value.activity_id)
        writer.name("schedule_id")
        intAdapter.toJson(writer, value.schedule_id)
        writer.name("event_start")
        intAdapter.toJson(writer, value.event_start)
        writer.name("event_end")
        intAdapter.toJson(writer, value.event_end)
        writer.name("attendees")
        intAdapter.toJson(writer, value.attendees)
        writer.name("max_attendees")
        intAdapter.toJson(writer, value.max_attendees)
        writer.name("joined")
        intAdapter.toJson(writer, value.joined)
        writer.name("joinable")
        intAdapter.toJson(writer, value.joinable)
        writer.name("deleted")
        intAdapter.toJson(writer, value.deleted)
        writer.name("bookable_from_timestamp")
        intAdapter.toJson(writer, value.bookable_from_timestamp)
        writer.name("bookable_before_duration")
        // For the nullable properties, a null is handed to the writer, which either writes null or
        // drops the key according to its serializeNulls setting.
        nullableIntAdapter.toJson(writer, value.bookable_before_duration)
        writer.name("class_location")
        nullableStringAdapter.toJson(writer, value.class_location)
        writer.name("location")
        nullableStringAdapter.toJson(writer, value.location)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("enough_credits")
        booleanAdapter.toJson(writer, value.enough_credits)
        writer.name("hide_participants_amount")
        intAdapter.toJson(writer, value.hide_participants_amount)
        writer.name("instructor_id")
        intAdapter.toJson(writer, value.instructor_id)
        writer.name("instructor_member_id")
        intAdapter.toJson(writer, value.instructor_member_id)
        writer.name("instructor_name")
        stringAdapter.toJson(writer, value.instructor_name)
        writer.name("instructor_pic")
        stringAdapter.toJson(writer, value.instructor_pic)
        writer.name("is_full")
        booleanAdapter.toJson(writer, value.is_full)
        writer.name("is_instructor_pic")
        booleanAdapter.toJson(writer, value.is_instructor_pic)
        writer.name("only_managers_book_members")
        intAdapter.toJson(writer, value.only_managers_book_members)
        writer.name("service_cost")
        intAdapter.toJson(writer, value.service_cost)
        writer.name("service_name")
        stringAdapter.toJson(writer, value.service_name)
        writer.name("too_late")
        booleanAdapter.toJson(writer, value.too_late)
        writer.name("can_join_waiting_list")
        booleanAdapter.toJson(writer, value.can_join_waiting_list)
        writer.name("hide_from_client_view")
        booleanAdapter.toJson(writer, value.hide_from_client_view)
        writer.name("cancel_before_duration")
        intAdapter.toJson(writer, value.cancel_before_duration)
        writer.name("cancel_time_msg")
        stringAdapter.toJson(writer, value.cancel_time_msg)
        writer.name("is_refundable")
        booleanAdapter.toJson(writer, value.is_refundable)
        writer.name("second_instructor_name")
        stringAdapter.toJson(writer, value.second_instructor_name)
        writer.name("instructors")
        // The list adapter writes a JSON array and hands each element to the adapter Moshi holds
        // for ScheduleEventInstructorJsonModel.
        listOfScheduleEventInstructorJsonModelAdapter.toJson(writer, value.instructors)
        writer.name("external_link")
        nullableScheduleEventLinkJsonModelRetroFitAdapter.toJson(writer, value.external_link)
        writer.name("covid19_booking_warning_enabled")
        booleanAdapter.toJson(writer, value.covid19_booking_warning_enabled)
        // Closes the object opened above. Each name call before it must be followed by exactly one
        // value, or the writer rejects the sequence.
        writer.endObject()
    }

    /**
     * Returns a fixed label identifying the model this adapter handles, useful when adapters
     * appear in logs or error messages.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(SchedeleEventJsonModelRetroFit)"
    }
}
