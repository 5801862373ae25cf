/*
 * Sends command 25 with 1 to start or 0 to stop; the separate live heart rate mode uses command 9
 * instead.
 */
package velrato.android.features.neohealth.domain.model.jstyle.common.request.write

import velrato.android.features.neohealth.domain.model.jstyle.common.request.RequestPacket
import velrato.android.features.neohealth.domain.model.jstyle.common.service.Packet

/** Starts or stops a heart rate measurement. */
class StartStopHeartRateMeasuring(start: Boolean) : RequestPacket() {
    override val packet: Packet = Packet.create(25, if (start) 1 else 0)
}
