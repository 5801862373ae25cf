/*
 * Describes the Onyx scale to the device framework: its model, the body-composition metrics it
 * tracks, whether it is enabled, its stored address and sync time, and the user's activity level.
 * The activity level is kept as an integer id in shared preferences. getActivityLevel maps that id
 * back through NeoHealthOnyxActivityLevel.fromId and overwrites any unknown id with the default
 * level.
 */
package velrato.android.features.neohealth.domain.model.onyx.model;

import android.content.pm.PackageManager;

import app.prefs.AppHelpers;

import velrato.android.common.VelratoAppBase;
import velrato.android.common.data.unit.Timestamp;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.devices.ExternalConnection;
import velrato.android.common.domain.model.club.ClubFeatures;
import velrato.android.common.presentation.resource.ResourceRetriever;
import velrato.android.features.neohealth.domain.model.NeoHealthDevice;
import velrato.android.virtuagym.pro.nextlevelme.R;

import javax.inject.Inject;

public class NeoHealthOnyx extends NeoHealthDevice implements ExternalConnection.Syncable, ExternalConnection.BodyMetricsTrackable {

    private static final String KEY_LAST_SYNC = "device.neo_health_onyx.last_sync";
    private static final String KEY_MAC_ADDRESS = "device.neo_health_onyx.mac_address";

    @Inject public UserDetails userDetails;
    @Inject public ResourceRetriever resourceRetriever;
    @Inject public PackageManager packageManager;
    @Inject public ClubFeatures clubFeatures;

    @Inject
    public NeoHealthOnyx() {}

    @Override
    public Model getModel() {
        return Model.ONYX;
    }

    @Override
    public Timestamp getLastSyncTimestamp() {
        // Reads 0 when no sync time has been stored.
        long lastSyncTime = VelratoAppBase.prefs.sharedPreferences.getLong(KEY_LAST_SYNC, 0);
        return Timestamp.Companion.fromMillis(lastSyncTime);
    }

    @Override
    public String[] getTrackingBodyMetricTypes() {
        return new String[]{"weight", "bmi",
                "fat", "fat_free_mass", "fat_mass",
                "visceral", "muscle_perc", "musclemass",
                "metabolicrate", "bonemass_percent", "bonemass",
                "bodywater"};
    }

    @Override
    public boolean isEnabled() {
        // Unlike the One, there is no coaching-feature check: logged-out users always see the
        // scale, and logged-in users need the feature flag, which defaults to off.
        if (userDetails.isLoggedIn()) {
            return VelratoAppBase.prefs.getBoolean("feature.enable_neo_health_onyx", false);
        } else {
            return true;
        }
    }

    @Override
    public boolean isSupported() {
        // Supported only when Bluetooth LE hardware is present and isEnabled holds.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && isEnabled();
    }

    @Override
    public String getMacAddress() {
        return VelratoAppBase.prefs.sharedPreferences.getString(KEY_MAC_ADDRESS, null);
    }

    @Override
    public int getNameResId() {
        return R.string.neo_health_onyx_name;
    }

    @Override
    public String getNamePattern() {
        // A fixed name rather than a prefix regex; it has no regex metacharacters, so as a pattern
        // it stands for this exact text.
        return "Onyx Scale";
    }

    @Override
    public int getSubtitleResId() {
        return R.string.neo_health_onyx_subtitle;
    }

    @Override
    public int getThumbResId() {
        return R.drawable.neo_health_onyx_thumb;
    }

    @Override
    public String getBuyUrl() {
        return resourceRetriever.getString(R.string.neo_health_onyx_buy_url);
    }

    /**
     * Returns activity level of user defined by their daily_target
     *
     * @return NeoHealthOnyxActivityLevel enum
     */
    public NeoHealthOnyxActivityLevel getActivityLevel() {
        // The default of 1 for an unset key maps to LEVEL_TWO; a stored id outside 0 and 1, such
        // as 5, makes fromId return null.
        NeoHealthOnyxActivityLevel level = NeoHealthOnyxActivityLevel.fromId(
                VelratoAppBase.prefs.getInt("device.neo_health_onyx.daily_target", 1));

        if (level == null) {
            // Catch the case where we have no level
            level = NeoHealthOnyxActivityLevel.LEVEL_TWO;
            // Persisting the fallback writes id 1 back, so the next read finds a valid id and
            // skips this branch.
            saveActivityLevel(level);
        }

        return level;
    }

    /**
     * Saves activity level to prefs
     *
     * @param level NeoHealthOnyxActivityLevel enum
     */
    public void saveActivityLevel(NeoHealthOnyxActivityLevel level) {
        // level must be non-null; its id, not its ordinal or name, is what gets stored and later
        // passed to fromId.
        AppHelpers.putInt(VelratoAppBase.prefs.sharedPreferences, "device.neo_health_onyx.daily_target", level.getId());
    }

}
