/*
 * GO-specific controller. Each intent it builds targets NeoHealthGoService through the command
 * factory and carries an action string. Connect intents add the MAC address, packet intents add
 * the raw packet bytes, and clear-queue and disconnect intents carry no extras.
 */
package velrato.android.features.neohealth.domain.model.jstyle.device.go;

import android.content.Intent;

import androidx.annotation.Nullable;

import velrato.android.common.VelratoAppBase;
import velrato.android.features.neohealth.domain.model.jstyle.common.service.JStyleDeviceController;
import velrato.android.features.neohealth.domain.model.jstyle.common.service.Packet;

import javax.inject.Inject;

public class NeoHealthGoController extends JStyleDeviceController {

    @Inject
    public NeoHealthGoCommandFactory commandFactory;

    @Inject
    public NeoHealthGoController() {}

    @Override
    public Intent createConnectIntent(String macAddress) {
        Intent intent = commandFactory.createServiceIntent();
        intent.putExtra("extra_mac_address", macAddress);
        intent.setAction("action_connect");

        return intent;
    }

    @Nullable
    @Override
    public String getMacAddress() {
        return VelratoAppBase.prefs.sharedPreferences.getString("device.neo_health_go.mac_address", null);
    }

    @Override
    public Intent createPacketIntent(Packet dataPacket) {
        Intent intent = commandFactory.createServiceIntent();
        // Only the byte array travels in the Intent, not the Packet object.
        intent.putExtra("extra_packet", dataPacket.data);
        intent.setAction("action_schedule_packet");

        return  intent;
    }

    /**
     * This and createDisconnectIntent only build the Intent. The caller must start the service
     * with it for anything to happen.
     */
    public Intent createClearQueueIntent() {
        return commandFactory.createServiceIntent().setAction("action_clear_queue");
    }

    public Intent createDisconnectIntent() {
        return commandFactory.createServiceIntent().setAction("action_disconnect");
    }
}
