package velrato.android.features.neohealth.domain.model.jstyle.common.request.write

import velrato.android.features.neohealth.domain.model.jstyle.common.request.RequestPacket
import velrato.android.features.neohealth.domain.model.jstyle.common.service.Packet

/** One piece (first or second) of a message to show, at most 12 characters, with the message length. */
class ShowMessageReminderPacket(type: MessageReminderType, ordinal: Ordinal, text: String, length: Int) : RequestPacket() {
    enum class Ordinal { FIRST, SECOND }

    override val packet: Packet = Packet.create(77, 2, type.code, ordinal.ordinal, length,
        *text.take(10).map { it.code and 0xFF }.toIntArray())
}
