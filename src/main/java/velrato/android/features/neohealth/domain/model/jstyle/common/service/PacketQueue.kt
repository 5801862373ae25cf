package velrato.android.features.neohealth.domain.model.jstyle.common.service

import velrato.android.common.data.Queue

/** The packets still to send to the band, the first one being sent or answered now. */
class PacketQueue : Queue<Packet>() {
    @JvmField val items: MutableList<Packet> = tasks

    /** Set while the first packet waits for the band's answer. */
    var isWaitingForResponse: Boolean
        get() = running
        set(value) {
            running = value
        }
}
