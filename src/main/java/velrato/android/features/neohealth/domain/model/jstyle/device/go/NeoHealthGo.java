/*
 * Describes the GO model of the device. It covers when the model is offered, its display
 * resources, the regular expression for its device names, and the body metric slugs it tracks. Its
 * MAC address and last sync time live in shared preferences under device.neo_health_go keys.
 * NeoHealthGoController reads the same MAC key.
 */
package velrato.android.features.neohealth.domain.model.jstyle.device.go;

import android.content.pm.PackageManager;

import app.prefs.AppHelpers;

import velrato.android.common.VelratoAppBase;
import velrato.android.common.data.unit.Timestamp;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.devices.ExternalConnection;
import velrato.android.common.domain.model.club.ClubFeatures;
import velrato.android.common.domain.prefs.VelratoPrefs;
import velrato.android.common.presentation.resource.ResourceRetriever;
import velrato.android.features.neohealth.domain.model.NeoHealthDevice;
import velrato.android.virtuagym.pro.nextlevelme.R;

import javax.inject.Inject;

public class NeoHealthGo extends NeoHealthDevice implements ExternalConnection.Syncable, ExternalConnection.BodyMetricsTrackable {

    @Inject
    public PackageManager packageManager;

    @Inject
    public ClubFeatures clubFeatures;

    @Inject
    public UserDetails userDetails;

    @Inject
    public ResourceRetriever resourceRetriever;

    @Inject
    public NeoHealthGo() {}

    @Override
    public Model getModel() {
        return Model.GO;
    }

    @Override
    public String getBuyUrl() {
        return resourceRetriever.getString(R.string.neo_health_go_buy_url);
    }

    @Override
    public boolean isEnabled() {
        // Users with coaching features never get the device. Otherwise, logged-out users always
        // get it, while logged-in users need the feature.enable_neo_health_go flag, which defaults
        // to false.
        return !userDetails.hasCoachingFeatures() && (!userDetails.isLoggedIn()
                || VelratoAppBase.prefs.getBoolean("feature.enable_neo_health_go", false));
    }

    @Override
    public boolean isSupported() {
        // Also requires Bluetooth Low Energy hardware on the phone.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && isEnabled();
    }

    @Override
    public String getMacAddress() {
        // Null until an address has been stored.
        return VelratoAppBase.prefs.sharedPreferences.getString("device.neo_health_go.mac_address", null);
    }

    @Override
    public int getNameResId() {
        return R.string.neo_health_go_name;
    }

    @Override
    public int getSubtitleResId() {
        return R.string.neo_health_go_subtitle;
    }

    @Override
    public String getNamePattern() {
        // Matches any name that begins with NH-GO, such as "NH-GO 12".
        return "^(NH-GO).*";
    }

    @Override
    public int getThumbResId() {
        return R.drawable.neo_health_go_thumb;
    }

    @Override
    public String[] getTrackingBodyMetricTypes() {
        String[] bodyMetricSlugs = {
            "steps",
            "steps_distance",
            "steps_kcal",
            "hours_active",
            "hours_sleep"
        };

        return bodyMetricSlugs;
    }

    @Override
    public Timestamp getLastSyncTimestamp() {
        // Falls back to 0 millis when no sync was ever saved. From there, requestActivityData caps
        // the request at 29 days back.
        long lastSyncMillis = VelratoAppBase.prefs.sharedPreferences.getLong("device.neo_health_go.last_sync", 0L);
        return Timestamp.factory.fromMillis(lastSyncMillis);
    }

    public void setLastSyncTimestamp(Timestamp synchedTimeStamp) {
        VelratoPrefs prefs = VelratoAppBase.prefs;
        // Stores raw millis under the same key that getLastSyncTimestamp reads.
        AppHelpers.putLong(prefs.sharedPreferences, "device.neo_health_go.last_sync", synchedTimeStamp.getMillis());
    }
}
