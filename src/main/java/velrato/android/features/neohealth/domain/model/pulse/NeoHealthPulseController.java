/*
 * Stores the Pulse's MAC address under the preference key that NeoHealthPulse.getMacAddress reads,
 * so later connections target that device.
 */
package velrato.android.features.neohealth.domain.model.pulse;

import app.prefs.AppHelpers;

import velrato.android.common.VelratoAppBase;

import javax.inject.Inject;

public class NeoHealthPulseController {

    @Inject public NeoHealthPulseController() {}

    public void saveMacAddress(String macAddress) {
        AppHelpers.putString(
                VelratoAppBase.prefs.sharedPreferences,
                "device.neo_health_pulse.mac_address",
                macAddress);
    }
}
