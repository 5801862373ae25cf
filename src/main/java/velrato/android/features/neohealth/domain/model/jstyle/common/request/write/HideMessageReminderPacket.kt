/*
 * Builds command 77 with first value 3; the same command with 1 enables reminders, and with 2
 * shows a piece of a message.
 */
package velrato.android.features.neohealth.domain.model.jstyle.common.request.write

import velrato.android.features.neohealth.domain.model.jstyle.common.request.RequestPacket
import velrato.android.features.neohealth.domain.model.jstyle.common.service.Packet

/** Takes the shown message off the band. */
class HideMessageReminderPacket : RequestPacket() {
    override val packet: Packet = Packet.create(77, 3)
}
