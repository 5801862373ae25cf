/*
 * Describes the NEO-branded One tracker to the device framework: its model, the activity metrics
 * it tracks, whether it is enabled and supported, and its identity. State is read from shared
 * preferences under the device.neo_health_one keys. The name getters derive a short display name
 * from the stored device name, falling back to a default when none is stored.
 */
package velrato.android.features.neohealth.domain.model.jstyle.device.one;

import android.content.pm.PackageManager;

import velrato.android.common.VelratoAppBase;
import velrato.android.common.data.unit.Timestamp;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.devices.ExternalConnection;
import velrato.android.common.domain.model.club.ClubFeatures;
import velrato.android.common.presentation.resource.ResourceRetriever;
import velrato.android.features.neohealth.domain.model.NeoHealthDevice;
import velrato.android.virtuagym.pro.nextlevelme.R;

import javax.inject.Inject;

public class NeoHealthOne extends NeoHealthDevice implements ExternalConnection.Syncable, ExternalConnection.BodyMetricsTrackable {

    private static final String KEY_LAST_SYNC = "device.neo_health_one.last_sync";
    private static final String KEY_DEVICE_NAME = "device.neo_health_one.name";
    private static final String KEY_MAC_ADDRESS = "device.neo_health_one.mac_address";

    @Inject public ClubFeatures clubFeatures;
    @Inject public PackageManager packageManager;
    @Inject public UserDetails userDetails;
    @Inject public ResourceRetriever resourceRetriever;

    @Inject
    public NeoHealthOne() {}

    @Override
    public Model getModel() {
        return Model.ONE;
    }

    /**
     * Always returns "NEO-Unknown"; getDeviceName uses it as the fallback when no name is stored.
     */
    public final String getDefaultName() {
        return String.format("%s%s", "NEO-", "Unknown");
    }

    @Override
    public Timestamp getLastSyncTimestamp() {
        // Reads 0 when no sync time has been stored.
        long lastSyncTime = VelratoAppBase.prefs.sharedPreferences.getLong(KEY_LAST_SYNC, 0);
        return Timestamp.Companion.fromMillis(lastSyncTime);
    }

    @Override
    public String[] getTrackingBodyMetricTypes() {
        return new String[]{"steps", "steps_distance", "steps_kcal", "hours_active", "hours_sleep"};
    }

    @Override
    public boolean isEnabled() {
        // The order of checks matters: users with coaching features never get this device;
        // otherwise logged-out users always see it, and logged-in users need the feature flag,
        // which defaults to off.
        if (!userDetails.hasCoachingFeatures()) {
            if (userDetails.isLoggedIn()) {
                return VelratoAppBase.prefs.getBoolean("feature.enable_neo_health_one", false);
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean isSupported() {
        // Requires Bluetooth LE hardware in addition to isEnabled.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && isEnabled();
    }

    @Override
    public String getMacAddress() {
        // Returns null when nothing is stored under the address key.
        return VelratoAppBase.prefs.sharedPreferences.getString(KEY_MAC_ADDRESS, null);
    }

    public String getDeviceName() {
        return VelratoAppBase.prefs.sharedPreferences.getString(KEY_DEVICE_NAME, getDefaultName());
    }

    public String getShortName() {
        // replaceAll strips every NH or NEO followed by a dash or space, anywhere in the name. For
        // example, "NEO-Unknown" becomes "Unknown" (7 characters, kept), while a remainder longer
        // than 10 characters, such as "NH-ABCDEFGHIJK" (11), yields an empty string.
        String shortName = getDeviceName().replaceAll("((NH(-| ))|(NEO(-| )))", "");
        if (shortName.length() > 10) {
            return "";
        } else {
            return shortName;
        }
    }

    @Override
    public int getNameResId() {
        return R.string.neo_health_one_name;
    }

    @Override
    public int getSubtitleResId() {
        return R.string.neo_health_one_subtitle;
    }

    @Override
    public int getThumbResId() {
        return R.drawable.neo_health_one_thumb;
    }

    @Override
    public String getNamePattern() {
        // The pattern is anchored at the start, and the lookahead checks only the two letters
        // after the dash, so "NEO-GOLD" is also rejected while "NH-G1" matches.
        return "^(NH-(?!GO)|NEO-(?!GO)).*"; // matches "NH-" and "NEO-", but not "NH-GO" or "NEO-GO"
    }

    @Override
    public String getBuyUrl() {
        // Unlike the Onyx, this model provides no buy URL.
        return null;
    }
}
