/*
 * Turns the app's distance unit into command 15 with a single value.
 */
package velrato.android.features.neohealth.domain.model.jstyle.common.request.write

import velrato.android.common.data.unit.DistanceUnit
import velrato.android.features.neohealth.domain.model.jstyle.common.request.RequestPacket
import velrato.android.features.neohealth.domain.model.jstyle.common.service.Packet

/** Shows distances in kilometres (0) or miles (1). */
class SetDistanceUnitPacket(distanceUnit: DistanceUnit) : RequestPacket() {
    /**
     * Any unit other than MILES sends 0, so kilometres is the result for every other enum value.
     */
    override val packet: Packet = Packet.create(15, if (distanceUnit == DistanceUnit.MILES) 1 else 0)
}
