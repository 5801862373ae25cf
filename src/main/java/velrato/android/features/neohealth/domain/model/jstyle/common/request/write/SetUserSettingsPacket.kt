package velrato.android.features.neohealth.domain.model.jstyle.common.request.write

import velrato.android.features.neohealth.domain.model.jstyle.common.request.RequestPacket
import velrato.android.features.neohealth.domain.model.jstyle.common.service.Packet

/** Tells the band the wearer's gender (0 female, 1 male), height (cm), weight (kg), age and units. */
class SetUserSettingsPacket(gender: Int, height: Int, weight: Int, age: Int, unitType: Int) : RequestPacket() {
    override val packet: Packet = Packet.create(2, gender, age, height, weight, unitType)
}
