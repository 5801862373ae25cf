package velrato.android.features.neohealth.domain.model.jstyle.common.request

import velrato.android.features.neohealth.domain.model.jstyle.common.service.Packet

/** A command for the band, as the packet to write. */
abstract class RequestPacket {
    abstract val packet: Packet

    /** Binary coded decimal of a two-digit value: 18 becomes 0x18. */
    protected fun bcd(value: Int): Int = (value / 10 % 10 shl 4) or (value % 10)
}
