package velrato.android.features.neohealth.domain.model.jstyle.common.request.write

import velrato.android.features.neohealth.domain.model.jstyle.common.request.RequestPacket
import velrato.android.features.neohealth.domain.model.jstyle.common.service.Packet

/** Turns the band's live heart rate reports on or off. */
class TurnOnOffRealTimeHeartRateMode(on: Boolean) : RequestPacket() {
    override val packet: Packet = Packet.create(9, if (on) 1 else 0)
}
