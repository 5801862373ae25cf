package velrato.android.features.neohealth.domain.model.pulse;

import velrato.android.logging.Logger;

import rx.functions.Action1;

/**
 * Timer action for scheduleReconnect. Each scheduled loop gets its own instance and therefore its
 * own attempt counter.
 */
public class NeoHealthPulseReconnectAction implements Action1<Long> {

    public final NeoHealthPulseHeartRateController controller;
    /**
     * 30 / 5 is integer division, so this is 6; at 5-second ticks that is about 30 seconds.
     */
    public final int maxReconnectAttempts = (int) Math.ceil(30 / 5);
    public int reconnectAttempts = 0;

    @Override
    public void call(Long tick) {
        // Connects whenever the link is down. A link that comes up stops the loop; a tick that
        // still reads it as connected is counted, and after six of them the next tick connects.
        if (!controller.connected || (reconnectAttempts >= maxReconnectAttempts)) {
            Logger.log("HeartRateController : reconnect : start", null);
            reconnectAttempts = 0;
            controller.connect();
        } else {
            Logger.log("HeartRateController : reconnect : already connecting : " + reconnectAttempts, null);
            reconnectAttempts++;
        }
    }

    public NeoHealthPulseReconnectAction(NeoHealthPulseHeartRateController self) {
        this.controller = self;
    }
}
