package velrato.android.features.neohealth.domain.model.jstyle.common.service

import rx.Subscription

/**
 * Sends the queued packets one by one on each tick: a packet goes out once the previous one is
 * answered. The sender tells whether a write went out.
 */
class PacketScheduler {

    interface Listener {
        fun sendPacket(packet: Packet): Boolean
        fun onQueueFinished()
    }

    /** Sends for the scheduler's tick. */
    inner class PacketSender {
        fun send(packet: Packet): Boolean = listener?.sendPacket(packet) ?: false
        fun disconnect() {
            listener?.onQueueFinished()
        }
    }

    lateinit var queue: PacketQueue
    var listener: Listener? = null
    var subscription: Subscription? = null
    @JvmField val packetSender = PacketSender()

    fun stop() {
        subscription?.unsubscribe()
        subscription = null
    }
}
