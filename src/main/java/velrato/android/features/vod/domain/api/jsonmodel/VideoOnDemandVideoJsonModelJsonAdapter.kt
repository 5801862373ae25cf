/*
 * Converts between JSON objects and VideoOnDemandVideoJsonModel using Moshi. The constructor gets
 * one child adapter per property type from the given Moshi. fromJson reads an object's keys,
 * matches each against the fixed name table and stores the decoded value in a local slot. It then
 * builds the model through Kotlin's default-argument constructor, which is looked up once by
 * reflection and cached. toJson writes the same eleven properties in the same order with the same
 * child adapters, and only Description may be null or absent.
 */
package velrato.android.features.vod.domain.api.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import kotlin.jvm.internal.DefaultConstructorMarker

class VideoOnDemandVideoJsonModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VideoOnDemandVideoJsonModel>() {
    /**
     * selectName returns the index of the matched entry in this list, so the order here must match
     * the numbered branches in fromJson; keys must match exactly, including case.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ID",
            "Name",
            "Duration",
            "Difficulty",
            "Calories",
            "Description",
            "Images",
            "Focus",
            "Category",
            "Equipment",
            "Instructors")
    /**
     * A single Int adapter serves ID, Duration and Calories; the last argument names the property
     * in Moshi's lookup error messages.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "ID")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "Name")
    private val difficultyJsonModelAdapter: JsonAdapter<DifficultyJsonModel> =
            moshi.adapter(DifficultyJsonModel::class.java, emptySet(), "Difficulty")
    /**
     * Same Java type as stringAdapter, but typed nullable so that Description can take a JSON
     * null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "Description")
    private val imagesJsonModelAdapter: JsonAdapter<ImagesJsonModel> = moshi.adapter(ImagesJsonModel::class.java,
            emptySet(), "Images")
    /**
     * The list adapters are requested for the parameterized type List<X>, so each element is
     * decoded by the adapter for its element type.
     */
    private val listOfFocusJsonModelAdapter: JsonAdapter<List<FocusJsonModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, FocusJsonModel::class.java),
            emptySet(), "Focus")
    private val listOfCategoryJsonModelAdapter: JsonAdapter<List<CategoryJsonModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, CategoryJsonModel::class.java),
            emptySet(), "Category")
    private val listOfEquipmentJsonModelAdapter: JsonAdapter<List<EquipmentJsonModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, EquipmentJsonModel::class.java),
            emptySet(), "Equipment")
    private val listOfInstructorJsonModelAdapter: JsonAdapter<List<InstructorJsonModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, InstructorJsonModel::class.java),
            emptySet(), "Instructors")

    /**
     * Starts null and is filled on the first fromJson call; concurrent first calls may each
     * perform the lookup, and each stores an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<VideoOnDemandVideoJsonModel>? = null

    /**
     * 49 is the exact length of the produced text, so the builder never grows.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("VideoOnDemandVideoJsonModel").append(')')
    }

    override fun fromJson(reader: JsonReader): VideoOnDemandVideoJsonModel? = reader.run {
        // Each slot stays null until its key is read; a repeated key overwrites the earlier value,
        // so the last occurrence wins.
        var result0: Int? = null
        var result1: String? = null
        var result2: Int? = null
        var result3: DifficultyJsonModel? = null
        var result4: Int? = null
        var result5: String? = null
        var result6: ImagesJsonModel? = null
        var result7: List<FocusJsonModel>? = null
        var result8: List<CategoryJsonModel>? = null
        var result9: List<EquipmentJsonModel>? = null
        var result10: List<InstructorJsonModel>? = null
        // Bit mask for the default-argument constructor: a set bit at position n means parameter n
        // takes its declared default. Starting from -1 (all bits set), only Description's bit is
        // ever cleared.
        var mask0 = -1

        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                // ID
                0 -> {
                    // A JSON null for a required property fails at once, with the reader's current
                    // path in the message.
                    result0 = intAdapter.fromJson(reader)
                    if (result0 == null) {
                        throw Util.unexpectedNull("ID", "ID", reader)
                    }
                }
                // Name
                1 -> {
                    result1 = stringAdapter.fromJson(reader)
                    if (result1 == null) {
                        throw Util.unexpectedNull("Name", "Name", reader)
                    }
                }
                // Duration
                2 -> {
                    result2 = intAdapter.fromJson(reader)
                    if (result2 == null) {
                        throw Util.unexpectedNull("Duration", "Duration", reader)
                    }
                }
                // Difficulty
                3 -> {
                    result3 = difficultyJsonModelAdapter.fromJson(reader)
                    if (result3 == null) {
                        throw Util.unexpectedNull("Difficulty", "Difficulty", reader)
                    }
                }
                // Calories
                4 -> {
                    result4 = intAdapter.fromJson(reader)
                    if (result4 == null) {
                        throw Util.unexpectedNull("Calories", "Calories", reader)
                    }
                }
                // Description
                5 -> {
                    result5 = nullableStringAdapter.fromJson(reader)
                    // 0xffffffdf has only bit 5 clear (value 32), and Description is parameter
                    // index 5. For example, -1 and 0xffffffdf gives 0xffffffdf, so the constructor
                    // uses the value read here, even if that value is null. When the key never
                    // appears, the bit stays set and the declared default applies.
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                // Images
                6 -> {
                    result6 = imagesJsonModelAdapter.fromJson(reader)
                    if (result6 == null) {
                        throw Util.unexpectedNull("Images", "Images", reader)
                    }
                }
                // Focus
                7 -> {
                    result7 = listOfFocusJsonModelAdapter.fromJson(reader)
                    if (result7 == null) {
                        throw Util.unexpectedNull("Focus", "Focus", reader)
                    }
                }
                // Category
                8 -> {
                    result8 = listOfCategoryJsonModelAdapter.fromJson(reader)
                    if (result8 == null) {
                        throw Util.unexpectedNull("Category", "Category", reader)
                    }
                }
                // Equipment
                9 -> {
                    result9 = listOfEquipmentJsonModelAdapter.fromJson(reader)
                    if (result9 == null) {
                        throw Util.unexpectedNull("Equipment", "Equipment", reader)
                    }
                }
                // Instructors
                10 -> {
                    result10 = listOfInstructorJsonModelAdapter.fromJson(reader)
                    if (result10 == null) {
                        throw Util.unexpectedNull("Instructors", "Instructors", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        // Required keys that never appeared are reported only after the whole object has been
        // consumed, when the constructor arguments are assembled.
        endObject()
        // Parameter list of Kotlin's synthetic default-argument constructor: the eleven properties
        // in declaration order, then the Int mask, then DefaultConstructorMarker. If the model's
        // properties change, this list and the argument order below must change with it.
        val localConstructor = constructorRef ?: VideoOnDemandVideoJsonModel::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                DifficultyJsonModel::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                ImagesJsonModel::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java).also { constructorRef = it }
        // Each missing required value throws missingProperty. result5 is passed as-is, because
        // mask0 decides whether it or the default is used. The trailing null fills the marker
        // parameter.
        return localConstructor.newInstance(
                result0 ?: throw Util.missingProperty("ID", "ID", reader),
                result1 ?: throw Util.missingProperty("Name", "Name", reader),
                result2 ?: throw Util.missingProperty("Duration", "Duration", reader),
                result3 ?: throw Util.missingProperty("Difficulty", "Difficulty", reader),
                result4 ?: throw Util.missingProperty("Calories", "Calories", reader),
                result5,
                result6 ?: throw Util.missingProperty("Images", "Images", reader),
                result7 ?: throw Util.missingProperty("Focus", "Focus", reader),
                result8 ?: throw Util.missingProperty("Category", "Category", reader),
                result9 ?: throw Util.missingProperty("Equipment", "Equipment", reader),
                result10 ?: throw Util.missingProperty("Instructors", "Instructors", reader),
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: VideoOnDemandVideoJsonModel?) {
        // A null model is rejected rather than written as JSON null; callers that need null
        // support must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eleven names are always written in this fixed order, and Description is handed to
        // the nullable adapter even when its value is null.
        writer.beginObject()
        writer.name("ID")
        intAdapter.toJson(writer, value.ID)
        writer.name("Name")
        stringAdapter.toJson(writer, value.name)
        writer.name("Duration")
        intAdapter.toJson(writer, value.duration)
        writer.name("Difficulty")
        difficultyJsonModelAdapter.toJson(writer, value.difficulty)
        writer.name("Calories")
        intAdapter.toJson(writer, value.calories)
        writer.name("Description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("Images")
        imagesJsonModelAdapter.toJson(writer, value.images)
        writer.name("Focus")
        listOfFocusJsonModelAdapter.toJson(writer, value.focus)
        writer.name("Category")
        listOfCategoryJsonModelAdapter.toJson(writer, value.category)
        writer.name("Equipment")
        listOfEquipmentJsonModelAdapter.toJson(writer, value.equipment)
        writer.name("Instructors")
        listOfInstructorJsonModelAdapter.toJson(writer, value.instructors)
        writer.endObject()
    }
}
