/*
 * Periodic tick that drives the packet queue. When the queue is idle, it sends the head packet and
 * marks the queue running. It counts both failed sends and ticks spent while running. It stops the
 * scheduler once the queue is empty, and after more than 60 counted ticks it stops and
 * disconnects. The head packet is never removed here.
 */
package velrato.android.features.neohealth.domain.model.jstyle.common.service;

import velrato.android.logging.Logger;

import rx.functions.Action1;

public class PacketSchedulerTickAction implements Action1<Long> {

    public final PacketScheduler scheduler;

    /**
     * Reset only by a successful send or by reaching the limit.
     */
    public int retryCount = 0;

    public PacketSchedulerTickAction(PacketScheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * The tick value from the timer is ignored.
     */
    @Override
    public void call(Long time) {
        call();
    }

    public void call() {
        PacketQueue queue = scheduler.queue;

        if (!queue.getRunning()) {
            Packet nextPacket = !queue.items.isEmpty() ? queue.items.get(0) : null;
            if (nextPacket != null) {
                if (scheduler.packetSender.send(nextPacket)) {
                    scheduler.queue.setRunning(true);
                    Logger.log("Next packet in line send", null);
                    retryCount = 0;
                } else {
                    Logger.log("Package unsuccessfully send", null);
                    retryCount++;
                    Logger.log("------------------------------------------------", null);
                }
            }
        } else {
            Logger.log("Queue closed", null);
            // A queue that stays running also counts, so if running is never cleared the 61st such
            // tick triggers the disconnect below.
            retryCount++;

        }

        // Checked after any send attempt. An empty queue stops the scheduler without resetting
        // retryCount.
        if (scheduler.queue.items.isEmpty()) {
            Logger.log("Nothing in queue", null);
            scheduler.stop();
        } else if (retryCount > 60) {
            Logger.log("Retry count reached", null);
            retryCount = 0;
            scheduler.stop();
            scheduler.packetSender.disconnect();
        }
    }
}
