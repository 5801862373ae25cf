/*
 * Packs the step goal into command 11 as three bytes.
 */
package velrato.android.features.neohealth.domain.model.jstyle.common.request.write

import velrato.android.features.neohealth.domain.model.jstyle.common.request.RequestPacket
import velrato.android.features.neohealth.domain.model.jstyle.common.service.Packet

/** Sets the daily step goal. */
class SetTargetStepsPacket(steps: Int) : RequestPacket() {
    /**
     * The highest byte goes first: 10000 is 0x002710 and is sent as 0x00, 0x27, 0x10; bits above
     * 24 are dropped.
     */
    override val packet: Packet = Packet.create(11, steps shr 16 and 0xFF, steps shr 8 and 0xFF, steps and 0xFF)
}
