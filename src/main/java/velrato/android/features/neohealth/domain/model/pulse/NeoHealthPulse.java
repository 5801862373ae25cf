/*
 * Describes the Pulse heart-rate device to the shared NeoHealthDevice model: whether it is
 * offered, whether the phone can use it, its saved MAC address and its display resources. The
 * address is read from the preference key that NeoHealthPulseController writes.
 */
package velrato.android.features.neohealth.domain.model.pulse;

import android.content.pm.PackageManager;

import velrato.android.common.VelratoAppBase;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.model.club.ClubFeatures;
import velrato.android.common.presentation.resource.ResourceRetriever;
import velrato.android.features.neohealth.domain.model.NeoHealthDevice;
import velrato.android.virtuagym.pro.nextlevelme.R;

import javax.inject.Inject;

public class NeoHealthPulse extends NeoHealthDevice {

    @Inject public UserDetails userDetails;
    @Inject public ClubFeatures clubFeatures;
    @Inject public ResourceRetriever resourceRetriever;
    @Inject public PackageManager packageManager;

    @Inject
    public NeoHealthPulse() {
    }

    @Override
    public boolean isEnabled() {
        // Users with coaching features never get the device. Logged-in users need the preference
        // flag, which defaults to off, and logged-out users always get it.
        if (userDetails.hasCoachingFeatures()) {
            return false;
        } else {
            if (userDetails.isLoggedIn()) {
                return VelratoAppBase.prefs.getBoolean("feature.enable_neo_health_pulse", false);
            } else {
                return true;
            }
        }
    }

    @Override
    public boolean isSupported() {
        // Bluetooth LE hardware is checked first, so isEnabled runs only on phones that have it.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && isEnabled();
    }

    @Override
    public String getMacAddress() {
        // Returns null until an address has been saved.
        return VelratoAppBase.prefs.sharedPreferences.getString("device.neo_health_pulse.mac_address", null);
    }

    @Override
    public Model getModel() {
        return Model.PULSE;
    }

    @Override
    public String getBuyUrl() {
        return resourceRetriever.getString(R.string.neo_health_pulse_buy_url);
    }

    @Override
    public int getNameResId() {
        return R.string.neo_health_pulse_name;
    }

    @Override
    public int getSubtitleResId() {
        return R.string.neo_health_pulse_subtitle;
    }

    @Override
    public int getThumbResId() {
        return R.drawable.neo_health_pulse_thumb;
    }

    @Override
    public String getDescription() {
        return "";
    }
}
