/*
 * Builds command 77 with value 1; the other bytes stay zero, and Packet.create adds the checksum.
 */
package velrato.android.features.neohealth.domain.model.jstyle.common.request.write

import velrato.android.features.neohealth.domain.model.jstyle.common.request.RequestPacket
import velrato.android.features.neohealth.domain.model.jstyle.common.service.Packet

/** Lets the band show message reminders. */
class SetRemindersEnabledPacket : RequestPacket() {
    override val packet: Packet = Packet.create(77, 1)
}
