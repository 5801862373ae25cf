package velrato.android.features.neohealth.domain.model.jstyle.common.service

/**
 * One message to or from a J-Style band: 16 bytes, the first naming the command and the last a
 * checksum (the low byte of the sum of the others).
 */
class Packet(@JvmField val data: ByteArray) {

    fun command(): Byte = data[0]

    override fun toString(): String = data.joinToString(" ") { String.format("%02X", it) }

    companion object {
        const val SIZE = 16

        /** A packet of the command with the given values after it, checksum added. */
        @JvmStatic
        fun create(command: Int, vararg values: Int): Packet {
            val bytes = ByteArray(SIZE)
            bytes[0] = command.toByte()
            values.forEachIndexed { index, value -> bytes[index + 1] = value.toByte() }
            bytes[SIZE - 1] = (0 until SIZE - 1).sumOf { bytes[it].toInt() }.toByte()
            return Packet(bytes)
        }
    }
}
