package velrato.android.features.neohealth.domain.model.jstyle.common.service

import velrato.android.features.neohealth.domain.model.jstyle.common.response.decoder.ActivityForDayDecoder
import velrato.android.features.neohealth.domain.model.jstyle.common.response.decoder.DetailedActivityForDayDecoder
import javax.inject.Inject

/** Collects the answer packets of the band until a whole answer is in, and decodes it. */
class PacketReceiver @Inject constructor() {

    @Inject lateinit var serviceBus: JStyleServiceBus
    @Inject lateinit var activityForDayParser: ActivityForDayDecoder
    @Inject lateinit var detailedActivityForDayParser: DetailedActivityForDayDecoder

    lateinit var packetQueue: PacketQueue
    val receivedPackets: MutableList<Packet> = mutableListOf()
    var isExpectingMorePackets = false
}
