/*
 * Base controller that drives a device service through Intents. Subclasses supply the stored MAC
 * address and build the connect and packet intents, and this class starts the service with them
 * via the application context. Daily activity requests become one GetActivityForDayPacket per day
 * offset, and user settings become one SetUserSettingsPacket.
 */
package velrato.android.features.neohealth.domain.model.jstyle.common.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import velrato.android.common.data.unit.Timestamp;
import velrato.android.common.injection.CommonInjector;
import velrato.android.features.neohealth.domain.model.jstyle.common.request.model.JStyleUserSettings;
import velrato.android.features.neohealth.domain.model.jstyle.common.request.read.GetActivityForDayPacket;
import velrato.android.features.neohealth.domain.model.jstyle.common.request.write.SetUserSettingsPacket;

public abstract class JStyleDeviceController {

    @Nullable
    public abstract String getMacAddress();

    public abstract Intent createConnectIntent(String macAddress);

    public abstract Intent createPacketIntent(Packet packet);

    /**
     * Resolved when each controller is constructed, so CommonInjector's application component must
     * exist by then.
     */
    public Context context = CommonInjector.Companion.getApplicationComponent().getContext();

    /**
     * Returns false without starting anything when no MAC address is stored or it is empty.
     */
    public boolean connect() {
        String macAddress = getMacAddress();

        if (!TextUtils.isEmpty(macAddress)) {
            Intent serviceIntent = createConnectIntent(macAddress);
            context.startService(serviceIntent);
            return true;
        }

        return false;
    }

    public void requestActivityData(Timestamp syncFrom) {
        int days = syncFrom.daysBetween(Timestamp.factory.now());

        // one extra day, but never more than 29 days back
        days++;

        // For example, a sync three days back gives 4 and the loop sends offsets 0 to 4, five
        // packets. A long-stale sync is capped, sending at most 30 packets (offsets 0 to 29).
        if (days > 29) {
            days = 29;
        }

        for (int i = 0; i <= days; i++) {
            Packet dataPacket = new GetActivityForDayPacket(i).getPacket();

            schedulePacket(dataPacket);
        }
    }

    /**
     * Each packet becomes its own startService call, so packets reach the service in the order
     * scheduled.
     */
    public void schedulePacket(Packet dataPacket) {
        Intent dataIntent = createPacketIntent(dataPacket);

        context.startService(dataIntent);
    }

    public void sendUserSettings(JStyleUserSettings userSettings) {
        Packet setUserSettingsPacket = new SetUserSettingsPacket(userSettings.gender, userSettings.heightMetric,
                userSettings.weightMetric, userSettings.age, userSettings.unitType).getPacket();
        schedulePacket(setUserSettingsPacket);
    }
}
