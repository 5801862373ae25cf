/*
 * Converts MessagePutRequestBody to and from an object with a required message and an optional
 * image. fromJson reads both keys, clears a mask bit only for image, and builds the body through
 * the default-filling constructor, which is looked up once and cached. It fails if message is
 * absent or null.
 */
package velrato.android.common.domain.api.message.requestbody

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [MessagePutRequestBody].
 */
internal class MessagePutRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<MessagePutRequestBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("message", "image")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "message")
    /**
     * Same String class as stringAdapter but typed nullable, so an explicit null for image passes
     * through.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "image")

    @Volatile
    private var constructorRef: Constructor<MessagePutRequestBody>? = null

    override fun fromJson(reader: JsonReader): MessagePutRequestBody {
        var message: String? = null
        var image: String? = null
        // Only bit 1 (image) is ever cleared. message has no default, so the constructor never
        // consults its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for message throws here; a missing message key is caught later when
                // the constructor arguments are built.
                0 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
                1 -> {
                    // An explicit null is accepted and still clears the bit, giving image = null,
                    // the same value as the default.
                    image = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<MessagePutRequestBody>? = this.constructorRef
        val constructor: Constructor<MessagePutRequestBody>
        if (localConstructor == null) {
            // The parameters are message, image, the Int mask and the marker type.
            constructor = MessagePutRequestBody::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        // missingProperty is evaluated while the arguments are built, after the constructor
        // lookup; for example, {"image":"a.jpg"} fails here with an error naming message.
        return constructor.newInstance(
            message ?: throw Util.missingProperty("message", "message", reader),
            image,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: MessagePutRequestBody?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("image")
        // A null image is handed to the writer as JSON null, and the writer's serializeNulls
        // setting decides whether the key is emitted.
        nullableStringAdapter.toJson(writer, value.image)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MessagePutRequestBody)"
}
