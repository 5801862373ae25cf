package velrato.android.features.neohealth.domain.model.jstyle.common.request.read

import velrato.android.features.neohealth.domain.model.jstyle.common.request.RequestPacket
import velrato.android.features.neohealth.domain.model.jstyle.common.service.Packet

/** Asks for the activity totals of the day that many days ago (0 is today). */
class GetActivityForDayPacket(daysAgo: Int) : RequestPacket() {
    override val packet: Packet = Packet.create(7, daysAgo)
}
