package velrato.android.common.domain.prefs;

import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import velrato.android.common.VelratoAppBase;
import velrato.android.common.data.unit.Timestamp;

/**
 * The app's preferences: the logged-in user's profile and club, the chosen units, developer settings and
 * small caches, all in one SharedPreferences file.
 */
public class VelratoPrefs {

    public static final String AUTH_KEY = "authtype.key";
    public static final String AUTH_TOKEN = "authtype.token";
    public static final String AUTH_TYPE_BASIC = "authtype.basicauth";
    public static final String AUTH_TYPE_OAUTH = "authtype.vg_oauth";
    public static final String DEFAULT_AUTH_TYPE = "authtype.none";
    public static final String LOGIN_TYPE_BASIC_AUTH = "logintype.basicauth";

    public final SharedPreferences sharedPreferences;
    public final SharedPreferences preferences;
    private final String prefsKey;

    public VelratoPrefs(SharedPreferences sharedPreferences, String prefsKey) {
        this.sharedPreferences = sharedPreferences;
        this.preferences = sharedPreferences;
        this.prefsKey = prefsKey;
    }

    public static void removeKeysWithPrefix(SharedPreferences preferences, String prefix) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(prefix)) editor.remove(key);
        }
        editor.apply();
    }

    public static void clearPrefix(SharedPreferences preferences, String prefix) {
        removeKeysWithPrefix(preferences, prefix);
    }

    public SharedPreferences getSharedPreferences() { return sharedPreferences; }
    public SharedPreferences getPreferences() { return sharedPreferences; }
    public SharedPreferences getPrefs() { return sharedPreferences; }
    public String getPrefsKey() { return prefsKey; }
    public SharedPreferences.Editor edit() { return sharedPreferences.edit(); }

    // Plain values

    public boolean getBoolean(String key, boolean defaultValue) { return sharedPreferences.getBoolean(key, defaultValue); }
    public boolean getBooleanValue(String key, boolean defaultValue) { return getBoolean(key, defaultValue); }
    public int getInt(String key, int defaultValue) { return sharedPreferences.getInt(key, defaultValue); }
    public int getIntPref(String key, int defaultValue) { return getInt(key, defaultValue); }
    public long getLong(String key, long defaultValue) { return sharedPreferences.getLong(key, defaultValue); }
    public String getString(String key) { return sharedPreferences.getString(key, null); }
    public String getString(String key, String defaultValue) { return sharedPreferences.getString(key, defaultValue); }
    public Set<String> getStringSet(String key, Set<String> defaultValue) { return sharedPreferences.getStringSet(key, defaultValue); }
    public void putBoolean(String key, boolean value) { edit().putBoolean(key, value).apply(); }
    public void setBoolean(String key, boolean value) { putBoolean(key, value); }
    public void putInt(String key, int value) { edit().putInt(key, value).apply(); }
    public void setInt(String key, int value) { putInt(key, value); }
    public void putLong(String key, long value) { edit().putLong(key, value).apply(); }
    public void putString(String key, String value) { edit().putString(key, value).apply(); }
    public void setString(String key, String value) { putString(key, value); }
    public void putStringSet(String key, Set<String> value) { edit().putStringSet(key, value).apply(); }
    public void remove(String key) { edit().remove(key).apply(); }

    // Account

    public String getAuthType() { return getString("profile.authtype", DEFAULT_AUTH_TYPE); }
    public String getApiKey() { return getString("profile.api_key"); }
    public String getApiSecret() { return getString("profile.api_secret"); }
    public String getAuthToken() { return getString("profile.authentication_access_token"); }
    public String getSessionId() { return getString("profile.session_id"); }
    public boolean hasSessionId() { String id = getSessionId(); return id != null && !id.isEmpty(); }
    public void setSessionId(String sessionId) { putString("profile.session_id", sessionId); }

    /** How the user logged in, e.g. LOGIN_TYPE_BASIC_AUTH. */
    public String getLoginType() { return getString("logintype", ""); }

    public String getEmail() { return getString("profile.email", ""); }
    /** The name the session's credentials carry (Basic auth, web auth): the e-mail address it logged in with. */
    public String getUsername() { return getEmail(); }
    public String getPassword() { return getString("profile.password", ""); }
    public void setEmail(String email) { putString("profile.email", email); }
    public void saveEmail(String email) { setEmail(email); }
    public void setPassword(String password) { putString("profile.password", password); }
    public void savePassword(String password) { setPassword(password); }

    public int getUserId() { return getInt("profile.userid", 0); }
    public int userLocalId() { return getUserId(); }
    /** The local member is the logged-in user: UserDetails keys body metrics and activities by it, InsertUser finds its club member by it. */
    public long getLocalMemberId() { return getUserId(); }
    /** Nobody logged in. */
    public boolean isGuest() { return getLocalMemberId() == 0L; }

    public boolean isRegistered() { return getUserId() > 0; }
    public boolean isLoggedIn() { return isRegistered(); }
    public boolean hasAlreadyCompletedFirstInstallWizard() { return isRegistered(); }
    public int getUserInfoVersion() { return getInt("profile.user_info_version", 0); }

    /** The birthday is stored as "dd-MM-yyyy" (UserDetails, InsertUser); none or "-" gives the epoch. */
    public Calendar getUserBirthday() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0L);
        try {
            calendar.setTime(new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US).parse(getString("profile.birthdate", "")));
        } catch (java.text.ParseException e) {
            // No birthday stored yet.
        }
        return calendar;
    }

    public Calendar getBirthday() { return getUserBirthday(); }
    public String getExtraInfo() { return VelratoAppBase.instance.getExtraInfo(); }
    public int getFirstDayOfWeek() { return VelratoAppBase.getFirstDayOfWeek2(); }

    // Pro

    public boolean isProAccount() { return getBoolean("profile.prouser", false); }
    public boolean isProMember() { return getBoolean("member.pro", false); }
    public boolean isProUser() { return isProAccount(); }
    public boolean hasPro() { return isProAccount() || isProMember(); }
    public boolean hasProAccess() { return hasPro(); }
    public void savePurchase(String orderId, String sku) { putString("profile.prefs_profile_payment_data", orderId + ":" + sku); }

    // Clubs

    public long getPrimaryClubId() { return getLong("profile.primary_club", 0L); }
    public boolean hasPrimaryClubId() { return getPrimaryClubId() > 0L; }
    public long getClubId() { return getPrimaryClubId(); }
    public long getCurrentClubId() { return getPrimaryClubId(); }
    public long getUserClub() { return getPrimaryClubId(); }
    public long getSelectedClubId() { return getPrimaryClubId(); }
    public long activeClubId() { return getPrimaryClubId(); }
    public long actAsClub() { return getPrimaryClubId(); }
    public long getActAsClubId() { return getPrimaryClubId(); }
    public long getHomeClubId() { return getPrimaryClubId(); }
    public boolean hasTestAccountClubId() { return getLong("test_account_club_id", 0L) > 0L; }
    public long getDomainId() { return getLong("primary_club.domain_id", 0L); }
    public boolean isClubsLayout() { return getBoolean("primary_club.is_clubs_layout", false); }

    /** Whether the club is in the comma-separated club list stored under the key. */
    public boolean isMemberOf(long clubId, String key) {
        for (String id : getString(key, "").split(",")) {
            if (id.trim().equals(String.valueOf(clubId))) return true;
        }
        return false;
    }

    public long getAppleTestClubId() { return getLong("test_account_club_id", 0L); }
    public long getAppleTestAccountClubId() { return getAppleTestClubId(); }
    public long getTestAccountClubId() { return getAppleTestClubId(); }
    public boolean isAppleTestAccount() { return getAppleTestClubId() > 0L; }

    // Units

    public boolean isWeightMetric() { return getBoolean("profile.weight_uses_metric", true); }
    public boolean isMetric() { return getBoolean("profile.length_uses_metric", true); }
    public boolean useMetricWeight() { return isWeightMetric(); }
    public boolean usesKilograms() { return isWeightMetric(); }
    public boolean useMetricLength() { return isMetric(); }
    public boolean usesKilometers() { return isMetric(); }
    public boolean usesMetricUnits() { return isMetric(); }
    public void setDistanceMetric(boolean metric) { putBoolean("profile.length_uses_metric", metric); }

    // Body metrics and languages

    /**
     * The metrics the user tracks, in the order picked: one comma-separated value, the form UserMapper reads and
     * sends as selected_metrics.
     */
    public Set<String> getTrackedBodyMetricTypes() {
        Set<String> types = new LinkedHashSet<>();
        for (String type : getString("profile.selected_metrics_array", "").split(",")) {
            if (!type.isEmpty()) types.add(type);
        }
        return types;
    }

    public void setTrackedBodyMetricTypes(Set<String> types) { putString("profile.selected_metrics_array", android.text.TextUtils.join(",", types)); }
    public Set<String> getTrackedBodyMetrics() { return getTrackedBodyMetricTypes(); }

    public Set<String> getMetricDetailIds() { return getTrackedBodyMetricTypes(); }

    public void setMetricDetailIds(Set<String> ids) { setTrackedBodyMetricTypes(ids); }
    public Set<String> getSelectedTypes() { return getMetricDetailIds(); }
    public void saveSelectedMetrics(Set<String> keys) { setMetricDetailIds(keys); }

    public Set<String> getContentLanguages() { return getStringSet("profile.content_languages", Collections.<String>emptySet()); }
    public void setContentLanguages(Set<String> languages) { putStringSet("profile.content_languages", languages); }

    // Caches and sync

    public Timestamp getLastSyncTimestamp() { return Timestamp.fromMillis(getLong("timestamp_last_sync_started", 0L)); }
    public boolean hasLastSyncValue(String key) { return sharedPreferences.contains(key); }
    public Set<String> getLastSyncValues(String key, Set<String> defaultValue) { return getStringSet(key, defaultValue); }
    public void setLastSyncValues(String key, Set<String> values) { putStringSet(key, values); }

    // Servers

    public boolean isTestServer() { return getBoolean("dev.usetest", false); }
    public boolean isAcceptanceServer() { return getBoolean("dev.use_acceptance", false); }
    public boolean isUsingTest() { return isTestServer(); }
    public boolean isUsingAcceptance() { return isAcceptanceServer(); }
    public boolean usesTestEnvironment() { return isTestServer(); }
    public boolean isDebugTestServerActive() { return isTestServer(); }
    public boolean isDebugAcceptanceServerActive() { return isAcceptanceServer(); }
    public boolean isOpenInBrowserDisabled() { return getBoolean("dev.open_in_browser_disabled", false); }
}
