/*
 * The encoders write ints into a big-endian byte blob and the decoders read it back; null input
 * decodes to an empty array.
 */
package velrato.android.common.domain.util

import java.nio.ByteBuffer

/** Stores lists of numbers in database blobs, four big-endian bytes per number; floats as their raw bits. */
object BitFiddling {

    @JvmStatic
    fun fromIntArray(values: IntArray): ByteArray {
        // ByteBuffer is big-endian by default, so [1, 2] gives the 8 bytes 0 0 0 1 0 0 0 2.
        val buffer = ByteBuffer.allocate(values.size * 4)
        values.forEach { buffer.putInt(it) }
        return buffer.array()
    }

    @JvmStatic
    fun fromIntList(values: List<Int>): ByteArray = fromIntArray(values.toIntArray())

    @JvmStatic
    fun encode(values: List<Int>?): ByteArray = fromIntList(values.orEmpty())

    @JvmStatic
    fun toIntArray(blob: ByteArray?): IntArray {
        if (blob == null) return IntArray(0)
        val buffer = ByteBuffer.wrap(blob)
        // Integer division drops a trailing partial word; for example, a 10-byte blob yields 2
        // ints.
        return IntArray(blob.size / 4) { buffer.getInt() }
    }

    @JvmStatic
    fun toFloatArray(blob: ByteArray?): FloatArray = toIntArray(blob).let { ints -> FloatArray(ints.size) { Float.fromBits(ints[it]) } }
}
