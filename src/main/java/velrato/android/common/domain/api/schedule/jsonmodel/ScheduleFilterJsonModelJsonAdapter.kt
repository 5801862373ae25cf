/*
 * Converts ScheduleFilterJsonModel to and from an object of four lists: activities, instructors,
 * locations and schedules. Each list is read and written through a collection adapter that Moshi
 * resolves for the nested element class. fromJson collects the lists that are present and clears
 * one mask bit for each, so the constructor fills every absent list with emptyList(). That
 * constructor is looked up by reflection on the first call and cached. toJson writes all four
 * lists in the same order as options.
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
 * JsonAdapter for [ScheduleFilterJsonModel].
 */
internal class ScheduleFilterJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleFilterJsonModel>() {
    /**
     * The indexes 0 to 3 are the when cases in fromJson, so the name order and the case order must
     * change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("activities", "instructors", "locations", "schedules")
    /**
     * Each of the four list adapters is built from a parameterized List type, so its elements go
     * through the adapter Moshi resolves for that nested class.
     */
    private val listOfActivityAdapter: JsonAdapter<List<ScheduleFilterJsonModel.Activity>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ScheduleFilterJsonModel.Activity::class.java), emptySet(), "activities")
    private val listOfInstructorAdapter: JsonAdapter<List<ScheduleFilterJsonModel.Instructor>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ScheduleFilterJsonModel.Instructor::class.java), emptySet(), "instructors")
    private val listOfLocationAdapter: JsonAdapter<List<ScheduleFilterJsonModel.Location>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ScheduleFilterJsonModel.Location::class.java), emptySet(), "locations")
    private val listOfScheduleAdapter: JsonAdapter<List<ScheduleFilterJsonModel.Schedule>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ScheduleFilterJsonModel.Schedule::class.java), emptySet(), "schedules")

    /**
     * Filled on the first fromJson call and reused afterwards; two first calls at once just both
     * look the constructor up.
     */
    @Volatile
    private var constructorRef: Constructor<ScheduleFilterJsonModel>? = null

    override fun fromJson(reader: JsonReader): ScheduleFilterJsonModel {
        // Starting at null is allowed because List is a reference parameter; if the key never
        // appears, the set mask bit makes the constructor substitute emptyList().
        var activities: List<ScheduleFilterJsonModel.Activity>? = null
        var instructors: List<ScheduleFilterJsonModel.Instructor>? = null
        var locations: List<ScheduleFilterJsonModel.Location>? = null
        var schedules: List<ScheduleFilterJsonModel.Schedule>? = null
        // Example: a body with only locations clears bit 2, giving 0xfffffffb, so activities,
        // instructors and schedules become empty lists.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a list throws instead of becoming empty, while [] gives an
                    // empty list; the same rule holds for all four keys.
                    activities = listOfActivityAdapter.fromJson(reader) ?: throw Util.unexpectedNull("activities", "activities", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    instructors = listOfInstructorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("instructors", "instructors", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    locations = listOfLocationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("locations", "locations", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    schedules = listOfScheduleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("schedules", "schedules", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Unknown keys have been skipped by this point, so extra fields from the API do not fail
        // the read.
        reader.endObject()
        val localConstructor: Constructor<ScheduleFilterJsonModel>? = this.constructorRef
        val constructor: Constructor<ScheduleFilterJsonModel>
        if (localConstructor == null) {
            // The four parameters are the raw List type because element types are erased; they are
            // followed by the Int mask and the marker type.
            constructor = ScheduleFilterJsonModel::class.java.getDeclaredConstructor(List::class.java, List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        // The trailing null fills the marker parameter, and mask0 tells the constructor which of
        // the four lists to replace with defaults.
        return constructor.newInstance(
            activities,
            instructors,
            locations,
            schedules,
            mask0,
            null
        )
    }

    /**
     * A null value throws; only a non-null model is written.
     */
    override fun toJson(writer: JsonWriter, value: ScheduleFilterJsonModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("activities")
        // Lists are written in the same order as options, and each element goes through the nested
        // class's adapter.
        listOfActivityAdapter.toJson(writer, value.activities)
        writer.name("instructors")
        listOfInstructorAdapter.toJson(writer, value.instructors)
        writer.name("locations")
        listOfLocationAdapter.toJson(writer, value.locations)
        writer.name("schedules")
        listOfScheduleAdapter.toJson(writer, value.schedules)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ScheduleFilterJsonModel)"
}
