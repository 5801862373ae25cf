/*
 * Moshi adapter for one notification object with nine keys. notification_id, timestamp, read, seen
 * and pending are required. type, message, image and deeplink may be null or absent. fromJson
 * reads the keys in any order and skips unknown ones. It builds the model after endObject,
 * throwing JsonDataException for any missing or null required field. toJson writes all nine keys
 * in a fixed order.
 */
package velrato.android.virtuagym.domain.api.notification.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [NotificationJsonModel].
 */
internal class NotificationJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<NotificationJsonModel>() {
    /**
     * Index positions 0 to 8 must match the when branches in fromJson. Reordering only one of the
     * two mislabels values.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("notification_id", "type", "message", "image", "deeplink", "timestamp", "read", "seen", "pending")
    /**
     * Shared by notification_id and timestamp.
     */
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "notification_id")
    /**
     * Null-accepting adapter shared by all four optional strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.javaObjectType, emptySet(), "type")
    /**
     * Shared by read, seen and pending.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "read")

    override fun fromJson(reader: JsonReader): NotificationJsonModel? {
        reader.beginObject()
        var notification_id: Long? = null
        var type: String? = null
        var message: String? = null
        var image: String? = null
        var deeplink: String? = null
        var timestamp: Long? = null
        var read: Boolean? = null
        var seen: Boolean? = null
        var pending: Boolean? = null
        // A repeated key is parsed again, and the last value is kept.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> notification_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("notification_id", "notification_id", reader)
                // The optional strings take JSON null or absence without error.
                1 -> type = nullableStringAdapter.fromJson(reader)
                2 -> message = nullableStringAdapter.fromJson(reader)
                3 -> image = nullableStringAdapter.fromJson(reader)
                4 -> deeplink = nullableStringAdapter.fromJson(reader)
                5 -> timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
                6 -> read = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("read", "read", reader)
                7 -> seen = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seen", "seen", reader)
                8 -> pending = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pending", "pending", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required values are checked only after the loop. For example, an object with read and
        // seen but no pending key throws missingProperty for pending.
        return NotificationJsonModel(
            notification_id = notification_id ?: throw Util.missingProperty("notification_id", "notification_id", reader),
            type = type,
            message = message,
            image = image,
            deeplink = deeplink,
            timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
            read = read ?: throw Util.missingProperty("read", "read", reader),
            seen = seen ?: throw Util.missingProperty("seen", "seen", reader),
            pending = pending ?: throw Util.missingProperty("pending", "pending", reader)
        )
    }

    /**
     * A null value throws NullPointerException. With Moshi's default writer settings, null
     * optional strings are left out of the output.
     */
    override fun toJson(writer: JsonWriter, value: NotificationJsonModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("notification_id")
        longAdapter.toJson(writer, value.notification_id)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value.image)
        writer.name("deeplink")
        nullableStringAdapter.toJson(writer, value.deeplink)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("read")
        booleanAdapter.toJson(writer, value.read)
        writer.name("seen")
        booleanAdapter.toJson(writer, value.seen)
        writer.name("pending")
        booleanAdapter.toJson(writer, value.pending)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(NotificationJsonModel)"
}
