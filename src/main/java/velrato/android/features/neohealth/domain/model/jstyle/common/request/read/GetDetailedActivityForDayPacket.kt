package velrato.android.features.neohealth.domain.model.jstyle.common.request.read

import velrato.android.features.neohealth.domain.model.jstyle.common.request.RequestPacket
import velrato.android.features.neohealth.domain.model.jstyle.common.service.Packet

/** Asks for the quarter-hour activity of the day that many days ago. */
class GetDetailedActivityForDayPacket(daysAgo: Int) : RequestPacket() {
    override val packet: Packet = Packet.create(67, daysAgo)
}
