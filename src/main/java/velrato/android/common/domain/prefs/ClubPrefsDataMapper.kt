/*
 * Writes a Club's fields into the app's SharedPreferences as primary-club settings. saveClub first
 * calls VelratoAppBase.clearPrimaryClubPrefs, then writes the club id, optional superclub id, text
 * fields, colours, flags, one boolean per recognised feature option, coach membership data and,
 * when present, the custom home screen settings. Text values go through savePreference, which
 * skips null or empty strings, while most ints and booleans are written as they are. Feature flags
 * go through the open saveFeatureEnabled, so a subclass can change how they are stored. Every
 * write targets the one SharedPreferences instance from VelratoAppBase.prefs.
 */
package velrato.android.common.domain.prefs

import android.text.TextUtils
import app.prefs.AppHelpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import javax.inject.Inject

/**
 * Convert Club model class into Club-related values persisted in SharedPreferences.
 */
open class ClubPrefsDataMapper @Inject constructor() : IClubPrefsDataMapper {

    /**
     * Stores the given club as the primary club; each write goes through immediately, so a failure
     * partway leaves the earlier keys already saved.
     */
    override fun saveClub(club: Club) {
        // Runs before any write, so whatever it removes cannot wipe the values stored below.
        VelratoAppBase.clearPrimaryClubPrefs()
        AppHelpers.putLong(VelratoAppBase.prefs.sharedPreferences, "profile.primary_club", club.id)
        // When the club has no superclub, this key is not written at all rather than stored as a
        // placeholder.
        if (club.superclubId != null) {
            AppHelpers.putLong(VelratoAppBase.prefs.sharedPreferences, "primary_club.superclub_id", club.superclubId!!)
        }

        // A club whose name is "" or null leaves primary_club.name untouched, because
        // savePreference writes only non-empty text.
        savePreference("primary_club.name", club.name)
        savePreference("primary_club.domain", club.domain)
        savePreference("primary_club.facebook_url", club.facebookUrl)
        savePreference("primary_club.pro_link", club.proLink)
        savePreference("primary_club.logo", club.logo)
        savePreference("primary_club.logo_bg", club.logoBg)
        savePreference("primary_club.android_application_id", club.androidApplicationId)
        savePreference("primary_club.neo_health_affiliate_club_shop_link", club.neoHealthAffiliateClubShopLink)
        savePreference("primary_club.language", club.language)
        savePreference("primary_club.country_code", club.countryCode)
        savePreference("primary_club.currency_sign", club.currencySign)

        // Ints are written unconditionally, so a zero colour or group id is stored as 0 instead of
        // being skipped.
        AppHelpers.putInt(VelratoAppBase.prefs.sharedPreferences, "primary_club.gradient_start", club.gradientStart)
        AppHelpers.putInt(VelratoAppBase.prefs.sharedPreferences, "primary_club.gradient_end", club.gradientEnd)
        AppHelpers.putInt(VelratoAppBase.prefs.sharedPreferences, "primary_club.accent_color", club.accentColor)
        AppHelpers.putInt(VelratoAppBase.prefs.sharedPreferences, "primary_club.colour", club.colour)
        AppHelpers.putInt(VelratoAppBase.prefs.sharedPreferences, "primary_club.portal_group_id", club.portalGroupId)

        AppHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, "primary_club.is_nonfitness", club.isNonfitness)
        AppHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, "primary_club.is_freemium_coaching", club.isFreemiumCoaching)

        // The features list must be non-null: !! throws NullPointerException, which aborts the
        // save after the keys above are already written. An empty list writes no feature flags.
        for (feature in club.features!!) {
            // A feature with a null option is skipped via continue. Options without a case here
            // fall into the empty else branch, so no key is written for them.
            when (feature.option ?: continue) {
                ClubFeatureOption.QR_CODES -> saveFeatureEnabled("feature.enable_qrcodes", feature.isEnabled)
                ClubFeatureOption.COMMUNITY -> saveFeatureEnabled("feature.enable_community", feature.isEnabled)
                ClubFeatureOption.CHALLENGES -> saveFeatureEnabled("feature.enable_challenges", feature.isEnabled)
                ClubFeatureOption.PROGRESS_TRACKER -> saveFeatureEnabled("feature.enable_progress_tracker", feature.isEnabled)
                ClubFeatureOption.ACTIVITY_CALENDAR -> saveFeatureEnabled("feature.enable_activity_calendar", feature.isEnabled)
                ClubFeatureOption.TRAINING -> saveFeatureEnabled("feature.enable_training", feature.isEnabled)
                ClubFeatureOption.CLUB_PLANS -> saveFeatureEnabled("feature.enable_club_plans", feature.isEnabled)
                ClubFeatureOption.PLATFORM_PLANS -> saveFeatureEnabled("feature.enable_platform_plans", feature.isEnabled)
                ClubFeatureOption.PLAN_CREATION -> saveFeatureEnabled("feature.enable_plan_creation", feature.isEnabled)
                ClubFeatureOption.CUSTOM_HOME_SCREEN -> saveFeatureEnabled("feature.enable_custom_homescreen", feature.isEnabled)
                ClubFeatureOption.COACHES_COACH_ALL -> saveFeatureEnabled("feature.enable_coaches_coach_all_clients", feature.isEnabled)
                ClubFeatureOption.TOUCH_APP -> saveFeatureEnabled("feature.enable_touch_app", feature.isEnabled)
                ClubFeatureOption.NUTRITION -> saveFeatureEnabled("feature.enable_nutrition", feature.isEnabled)
                ClubFeatureOption.NEO_HEALTH_ONYX -> saveFeatureEnabled("feature.enable_neo_health_onyx", feature.isEnabled)
                ClubFeatureOption.NEO_HEALTH_ONE -> saveFeatureEnabled("feature.enable_neo_health_one", feature.isEnabled)
                ClubFeatureOption.NEO_HEALTH_GO -> saveFeatureEnabled("feature.enable_neo_health_go", feature.isEnabled)
                ClubFeatureOption.NEO_HEALTH_PULSE -> saveFeatureEnabled("feature.enable_neo_health_pulse", feature.isEnabled)
                // Some keys do not match their option names, such as CLUB_FINDER under
                // enable_club_picker; code reading these flags must use the key strings here.
                ClubFeatureOption.CLUB_FINDER -> saveFeatureEnabled("feature.enable_club_picker", feature.isEnabled)
                ClubFeatureOption.COACH_FINDER -> saveFeatureEnabled("feature.enable_coach_finder", feature.isEnabled)
                ClubFeatureOption.QUESTIONNAIRES -> saveFeatureEnabled("feature.enable_questionnaires", feature.isEnabled)
                ClubFeatureOption.VIEW_CREDITS -> saveFeatureEnabled("feature.clients_can_view_credits", feature.isEnabled)
                ClubFeatureOption.ADMINISTRATION_MODULE -> saveFeatureEnabled("feature.enable_administration_module", feature.isEnabled)
                ClubFeatureOption.SCHEDULE -> saveFeatureEnabled("feature.enable_schedule", feature.isEnabled)
                ClubFeatureOption.CUSTOM_GOALS -> saveFeatureEnabled("feature.enable_custom_goals", feature.isEnabled)
                ClubFeatureOption.ACCOUNT_INFO -> saveFeatureEnabled("feature.enable_club_account_info", feature.isEnabled)
                ClubFeatureOption.HABITS -> saveFeatureEnabled("feature.enable_habits", feature.isEnabled)
                ClubFeatureOption.APP_INTAKE_PERSONAL_INFO -> saveFeatureEnabled("feature.enable_app_intake_personal_info", feature.isEnabled)
                ClubFeatureOption.HIDE_GENDER -> saveFeatureEnabled("feature.hide_all_gender_options", feature.isEnabled)
                ClubFeatureOption.FITNESS_ON_DEMAND -> saveFeatureEnabled("feature.enable_fitness_on_demand", feature.isEnabled)
                ClubFeatureOption.FITNESS_ON_DEMAND_FOR_NON_PRO_USERS -> saveFeatureEnabled("feature.enable_fitness_on_demand_for_non_pro_users", feature.isEnabled)
                ClubFeatureOption.VIDEO_WORKOUTS -> saveFeatureEnabled("feature.enable_video_workouts", feature.isEnabled)
                ClubFeatureOption.MINDVIBE -> saveFeatureEnabled("feature.enable_mindvibe", feature.isEnabled)
                ClubFeatureOption.CLASS_SCHEDULE_DAY_VIEW -> saveFeatureEnabled("feature.enable_schedule_day_view", feature.isEnabled)
                else -> {}
            }
        }

        // Copying to a local val lets the null check below smart-cast it for the reads that
        // follow.
        val coachMembership = club.coachMembership

        if (coachMembership != null) {
            // Type is stored by its enum name and tier by the simpleName of what membershipClass()
            // returns. All three keys are written only when a membership exists.
            AppHelpers.putString(VelratoAppBase.prefs.sharedPreferences,
                    "primary_club.coach_app_membership_type", coachMembership.type.name)
            AppHelpers.putString(VelratoAppBase.prefs.sharedPreferences,
                    "primary_club.coach_app_membership_tier", coachMembership.membershipClass().simpleName)
            AppHelpers.putInt(VelratoAppBase.prefs.sharedPreferences,
                    "primary_club.coach_app_membership_max_clients", coachMembership.maxClients)
        }

        // Home screen settings are saved only when the club has them; otherwise none of those keys
        // are written here.
        val customHomeScreenSettings = club.customHomeScreenSettings
        if (customHomeScreenSettings != null) {
            saveHomeScreenSettings(customHomeScreenSettings)
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either leaves the key as it was. For
     * example, ("primary_club.logo", null) writes nothing, while ("primary_club.logo", "x") stores
     * "x".
     */
    fun savePreference(preferenceName: String, preferenceValue: String?) {
        if (!TextUtils.isEmpty(preferenceValue)) {
            AppHelpers.putString(VelratoAppBase.prefs.sharedPreferences, preferenceName, preferenceValue)
        }
    }

    /**
     * Open so a subclass can intercept or redirect every feature flag that saveClub writes.
     */
    open fun saveFeatureEnabled(featureName: String, enabled: Boolean) {
        AppHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, featureName, enabled)
    }

    /**
     * Public, so it can be called without saveClub; text fields still skip empty values through
     * savePreference.
     */
    fun saveHomeScreenSettings(settings: CustomHomeScreenSettings) {
        savePreference("primary_club.homescreen_background_color", settings.backgroundColor)
        savePreference("primary_club.horizontal_text_alignment", settings.horizontalTextAlignment)
        AppHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, "primary_club.text_shadow_enabled", settings.isTextShadowEnabled)
        AppHelpers.putInt(VelratoAppBase.prefs.sharedPreferences, "primary_club.items_per_row", settings.itemsPerRow)
        savePreference("primary_club.homescreen_items_shape", settings.homeScreenItemsShape)
        // A null type is stored as "" rather than skipped, so unlike the savePreference fields
        // this key is always overwritten.
        AppHelpers.putString(VelratoAppBase.prefs.sharedPreferences, "primary_club.header_background_type", settings.headerBackgroundType ?: "")
        AppHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, "primary_club.use_background_image", settings.useBackgroundImage)
        savePreference("primary_club.background_image", settings.backgroundImage)
        savePreference("primary_club.background_overlay_color", settings.backgroundOverlayColor)
        // Written straight through an editor instead of AppHelpers. A null opacity is stored as
        // 1.0f, while 0.4f is stored unchanged. apply updates the in-memory values at once and
        // writes to disk in the background.
        VelratoAppBase.prefs.sharedPreferences.edit().putFloat("primary_club.background_overlay_opacity", settings.backgroundOverlayOpacity
                ?: 1.0f).apply()
        savePreference("primary_club.homescreen_tile_border_color", settings.tileBorderColor)
    }
}
