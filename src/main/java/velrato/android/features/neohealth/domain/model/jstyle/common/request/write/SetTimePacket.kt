/*
 * Sends the phone's local time as command 1, with each field in two-digit BCD.
 */
package velrato.android.features.neohealth.domain.model.jstyle.common.request.write

import velrato.android.features.neohealth.domain.model.jstyle.common.request.RequestPacket
import velrato.android.features.neohealth.domain.model.jstyle.common.service.Packet
import java.util.Calendar

/** Sets the band's clock to now. */
class SetTimePacket : RequestPacket() {
    /**
     * The time is taken when the object is made, not when the packet is sent.
     */
    override val packet: Packet = Calendar.getInstance().let {
        // Calendar months start at 0, so December (11) goes out as 0x12.
        Packet.create(1, bcd(it.get(Calendar.YEAR) % 100), bcd(it.get(Calendar.MONTH) + 1), bcd(it.get(Calendar.DAY_OF_MONTH)),
            bcd(it.get(Calendar.HOUR_OF_DAY)), bcd(it.get(Calendar.MINUTE)), bcd(it.get(Calendar.SECOND)))
    }
}
