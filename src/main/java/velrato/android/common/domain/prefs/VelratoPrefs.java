/*
 * Wraps one SharedPreferences and reads or writes the app's state under fixed keys, with each
 * getter supplying the value used while its key is unset. Every put method opens its own editor
 * and applies it alone, so several puts are several writes, while edit() gives one editor for a
 * batch. Many checks compare a stored number with 0; a user id or club id of 0 means none is set.
 */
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

    /**
     * LOGIN_TYPE_BASIC_AUTH equals AUTH_TYPE_BASIC, so either can be compared with getLoginType().
     * DEFAULT_AUTH_TYPE is what getAuthType() returns while "profile.authtype" is unset.
     */
    public static final String AUTH_KEY = "authtype.key";
    public static final String AUTH_TOKEN = "authtype.token";
    public static final String AUTH_TYPE_BASIC = "authtype.basicauth";
    public static final String AUTH_TYPE_OAUTH = "authtype.vg_oauth";
    public static final String DEFAULT_AUTH_TYPE = "authtype.none";
    public static final String LOGIN_TYPE_BASIC_AUTH = AUTH_TYPE_BASIC;

    public final SharedPreferences sharedPreferences;
    private final String prefsKey;

    public VelratoPrefs(SharedPreferences sharedPreferences, String prefsKey) {
        this.sharedPreferences = sharedPreferences;
        this.prefsKey = prefsKey;
    }

    /**
     * Removes every key that starts with prefix, case-sensitively, in one applied edit, and an
     * empty prefix matches every key. With "usersettings." it removes all stored option values and
     * "usersettings.modified".
     */
    public static void removeKeysWithPrefix(SharedPreferences preferences, String prefix) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(prefix)) editor.remove(key);
        }
        editor.apply();
    }

    public SharedPreferences getSharedPreferences() { return sharedPreferences; }
    public String getPrefsKey() { return prefsKey; }
    /**
     * Returns a new editor on each call. Nothing is written until the caller applies or commits
     * it, which lets several changes go out in one write.
     */
    public SharedPreferences.Editor edit() { return sharedPreferences.edit(); }

    // Plain values

    public boolean getBoolean(String key, boolean defaultValue) { return sharedPreferences.getBoolean(key, defaultValue); }
    /**
     * These getters throw ClassCastException when the key holds a value of another type, as
     * SharedPreferences does.
     */
    public int getInt(String key, int defaultValue) { return sharedPreferences.getInt(key, defaultValue); }
    public long getLong(String key, long defaultValue) { return sharedPreferences.getLong(key, defaultValue); }
    public String getString(String key) { return sharedPreferences.getString(key, null); }
    public String getString(String key, String defaultValue) { return sharedPreferences.getString(key, defaultValue); }
    public Set<String> getStringSet(String key, Set<String> defaultValue) { return sharedPreferences.getStringSet(key, defaultValue); }
    public void putBoolean(String key, boolean value) { edit().putBoolean(key, value).apply(); }
    public void putInt(String key, int value) { edit().putInt(key, value).apply(); }
    public void putLong(String key, long value) { edit().putLong(key, value).apply(); }
    public void putString(String key, String value) { edit().putString(key, value).apply(); }
    public void putStringSet(String key, Set<String> value) { edit().putStringSet(key, value).apply(); }
    public void remove(String key) { edit().remove(key).apply(); }

    // Account

    public String getAuthType() { return getString("profile.authtype", DEFAULT_AUTH_TYPE); }
    public String getApiKey() { return getString("profile.api_key"); }
    public String getApiSecret() { return getString("profile.api_secret"); }
    public String getAuthToken() { return getString("profile.authentication_access_token"); }
    public String getSessionId() { return getString("profile.session_id"); }
    /**
     * False for a missing session id and for an empty one.
     */
    public boolean hasSessionId() { String id = getSessionId(); return id != null && !id.isEmpty(); }
    public void setSessionId(String sessionId) { putString("profile.session_id", sessionId); }

    /** How the user logged in, e.g. LOGIN_TYPE_BASIC_AUTH: the session's auth type. */
    public String getLoginType() { return getAuthType(); }

    /** The profile's e-mail address. */
    public String getEmail() { return getString("profile.email", ""); }
    /**
     * The name the session's credentials carry (Basic auth, web auth): the e-mail address it logged in with, kept
     * under "profile.login_email" while a new e-mail of the profile waits to be sent (the server knows only the old one).
     */
    public String getUsername() { return getString("profile.login_email", getEmail()); }
    public String getPassword() { return getString("profile.password", ""); }
    public void setEmail(String email) { putString("profile.email", email); }
    public void setPassword(String password) { putString("profile.password", password); }

    public int getUserId() { return getInt("profile.userid", 0); }
    /** Nobody logged in. */
    public boolean isGuest() { return getUserId() == 0; }

    /**
     * A negative user id counts as neither guest nor logged in, since isGuest needs exactly 0 and
     * this needs more than 0.
     */
    public boolean isLoggedIn() { return getUserId() > 0; }
    public int getUserInfoVersion() { return getInt("profile.user_info_version", 0); }

    /** The birthdate as stored: "dd-MM-yyyy" when set in the app, "yyyy-MM-dd" from the server; 1970 when unset. */
    public Calendar getUserBirthday() {
        // Starts from time 0, which is returned unchanged when no pattern parses, including when
        // nothing is stored.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0L);
        String stored = getString("profile.birthdate");
        for (String pattern : new String[] {"dd-MM-yyyy", "yyyy-MM-dd"}) {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern, java.util.Locale.US);
            // Strict parsing makes "1990-05-17" fail the first pattern, since 1990 is not a day of
            // a month, so the second pattern reads it as 17 May 1990. "17-05-1990" matches the
            // first pattern.
            format.setLenient(false);
            try {
                calendar.setTime(format.parse(stored));
                break;
            } catch (Exception notThisPattern) {
                // the next pattern
            }
        }
        return calendar;
    }

    public String getExtraInfo() { return VelratoAppBase.instance.getExtraInfo(); }
    public int getFirstDayOfWeek() { return VelratoAppBase.getFirstDayOfWeek(); }

    // Pro

    public boolean isProAccount() { return getBoolean("profile.prouser", false); }
    public boolean isProMember() { return getBoolean("member.pro", false); }
    /**
     * True when either the account flag "profile.prouser" or the membership flag "member.pro" is
     * set.
     */
    public boolean hasPro() { return isProAccount() || isProMember(); }
    /**
     * Stores both values as one string "orderId:sku", e.g. "A1:monthly_food_pro_membership".
     */
    public void savePurchase(String orderId, String sku) { putString("profile.prefs_profile_payment_data", orderId + ":" + sku); }

    // Clubs

    public long getPrimaryClubId() { return getLong("profile.primary_club", 0L); }
    /**
     * 0 means no primary club, so only a positive id counts.
     */
    public boolean hasPrimaryClubId() { return getPrimaryClubId() > 0L; }
    /**
     * Reads the same key as the test-account check further down, and so gives the same answer.
     */
    public boolean hasTestAccountClubId() { return getLong("test_account_club_id", 0L) > 0L; }
    public long getDomainId() { return getLong("primary_club.domain_id", 0L); }
    public boolean isClubsLayout() { return getBoolean("primary_club.is_clubs_layout", false); }

    /** Whether the club is in the club list stored under the key, as InsertUser.joinClubIds writes it: "|1|2|". */
    public boolean isMemberOf(long clubId, String key) {
        // Splits on the literal "|" (escaped, since split takes a regex) and compares whole ids.
        // "|1|2|" gives "", "1" and "2", so club 2 matches and club 12 does not. A missing key
        // yields one empty part and no match.
        for (String id : getString(key, "").split("\\|")) {
            if (id.trim().equals(String.valueOf(clubId))) return true;
        }
        return false;
    }

    public long getAppleTestClubId() { return getLong("test_account_club_id", 0L); }
    public boolean isAppleTestAccount() { return getAppleTestClubId() > 0L; }

    // Units

    public boolean isWeightMetric() { return getBoolean("profile.weight_uses_metric", true); }
    /**
     * Like the weight setting above, length defaults to metric until set, and setDistanceMetric
     * changes only this length key.
     */
    public boolean isMetric() { return getBoolean("profile.length_uses_metric", true); }
    public void setDistanceMetric(boolean metric) { putBoolean("profile.length_uses_metric", metric); }

    // Body metrics and languages

    /**
     * The metrics the user tracks, in the order picked: one comma-separated value, the form UserMapper reads and
     * sends as selected_metrics.
     */
    public Set<String> getTrackedBodyMetricTypes() {
        Set<String> types = new LinkedHashSet<>();
        // Empty parts are skipped, so an unset value gives an empty set. Parts are not trimmed,
        // and the set keeps first-seen order and drops repeats: "weight,fat,,weight" gives weight,
        // then fat.
        for (String type : getString("profile.selected_metrics_array", "").split(",")) {
            if (!type.isEmpty()) types.add(type);
        }
        return types;
    }

    /**
     * Joins in the set's iteration order, and an empty set stores "".
     */
    public void setTrackedBodyMetricTypes(Set<String> types) { putString("profile.selected_metrics_array", android.text.TextUtils.join(",", types)); }

    /**
     * The default is an immutable empty set, and a set returned from SharedPreferences must not be
     * modified either.
     */
    public Set<String> getContentLanguages() { return getStringSet("profile.content_languages", Collections.<String>emptySet()); }
    public void setContentLanguages(Set<String> languages) { putStringSet("profile.content_languages", languages); }

    // Caches and sync

    public Timestamp getLastSyncTimestamp() { return Timestamp.fromMillis(getLong("timestamp_last_sync_started", 0L)); }
    /**
     * Only tells whether the key exists in this file, not its value.
     */
    public boolean hasLastSyncValue(String key) { return sharedPreferences.contains(key); }

    // Servers

    public boolean isTestServer() { return getBoolean("dev.usetest", false); }
    public boolean isAcceptanceServer() { return getBoolean("dev.use_acceptance", false); }
    public boolean isOpenInBrowserDisabled() { return getBoolean("dev.open_in_browser_disabled", false); }
}
