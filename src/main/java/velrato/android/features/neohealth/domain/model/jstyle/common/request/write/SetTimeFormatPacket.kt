/*
 * Sends command 55 with one value taken from the enum.
 */
package velrato.android.features.neohealth.domain.model.jstyle.common.request.write

import velrato.android.features.neohealth.domain.model.jstyle.common.request.RequestPacket
import velrato.android.features.neohealth.domain.model.jstyle.common.service.Packet

/** Shows the time with a 24 or a 12 hour clock. */
class SetTimeFormatPacket(timeFormat: TimeFormat) : RequestPacket() {
    /**
     * The order matters because the ordinal is the value sent: 0 for 24 hours, 1 for 12.
     */
    enum class TimeFormat { _24_HOUR, _12_HOUR }

    override val packet: Packet = Packet.create(55, timeFormat.ordinal)
}
