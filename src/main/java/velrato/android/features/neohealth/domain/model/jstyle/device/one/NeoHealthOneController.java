/*
 * Builds the intents that tell NeoHealthOneService to connect, queue a packet or disconnect, and
 * reads the paired band's address from shared preferences.
 */
package velrato.android.features.neohealth.domain.model.jstyle.device.one;

import android.content.Intent;

import androidx.annotation.Nullable;

import velrato.android.common.VelratoAppBase;
import velrato.android.features.neohealth.domain.model.jstyle.common.service.JStyleDeviceController;
import velrato.android.features.neohealth.domain.model.jstyle.common.service.Packet;

import javax.inject.Inject;

/** Talks to the paired NeoHealth One through its service, like the Go's controller. */
public class NeoHealthOneController extends JStyleDeviceController {

    @Inject
    public NeoHealthOneCommandFactory commandFactory;

    @Inject
    public NeoHealthOneController() {
    }

    @Override
    public Intent createConnectIntent(String macAddress) {
        Intent intent = commandFactory.createServiceIntent();
        // The service learns which band to open from this extra; the action string picks what it
        // does.
        intent.putExtra("extra_mac_address", macAddress);
        intent.setAction("action_connect");
        return intent;
    }

    @Nullable
    @Override
    public String getMacAddress() {
        // Returns null when no address is stored, which means no NeoHealth One is paired.
        return VelratoAppBase.prefs.sharedPreferences.getString("device.neo_health_one.mac_address", null);
    }

    @Override
    public Intent createPacketIntent(Packet dataPacket) {
        Intent intent = commandFactory.createServiceIntent();
        // Sends all the bytes, checksum included, so the packet arrives exactly as built.
        intent.putExtra("extra_packet", dataPacket.data);
        intent.setAction("action_schedule_packet");
        return intent;
    }

    public Intent createDisconnectIntent() {
        // setAction returns the same intent, so it can be returned directly.
        return commandFactory.createServiceIntent().setAction("action_disconnect");
    }
}
