/*
 * Passed to BLEController.disconnect by stopMeasuring. When the link closes, it cancels any
 * pending reconnect loop and then forwards the event to the listener that stopMeasuring stored.
 */
package velrato.android.features.neohealth.domain.model.pulse;

import velrato.android.features.neohealth.data.bluetooth.BLEController;

/**
 * Delegate for handling disconnects.
 */
public class NeoHealthPulseDisconnectListener implements BLEController.DisconnectListener {

    public final NeoHealthPulseHeartRateController controller;

    public NeoHealthPulseDisconnectListener(NeoHealthPulseHeartRateController self) {
        this.controller = self;
    }

    @Override
    public void onDisconnected() {
        // Cancelling first keeps a queued reconnect tick from calling connect again.
        if (controller.reconnectSubscription != null && !controller.reconnectSubscription.isUnsubscribed()) {
            controller.reconnectSubscription.unsubscribe();
            controller.reconnectSubscription = null;
        }

        controller.disconnectListener.onDisconnected();
    }
}
