/*
 * Links each club feature to the key string used by the API and looks features up by that key.
 * Keys and constant names do not always match, and not every key starts with "enable_". So code
 * must look features up through fromString, never through valueOf. toString returns the key, so
 * string concatenation and logging show the API key, not the constant name.
 */
package velrato.android.common.domain.model.club.feature;

import org.jetbrains.annotations.NotNull;

/**
 * Define the API name of a feature option for each club.
 */
public enum ClubFeatureOption {
    QR_CODES("enable_qrcodes"),
    COMMUNITY("enable_community"),
    CHALLENGES("enable_challenges"),
    PROGRESS_TRACKER("enable_progress_tracker"),
    ACTIVITY_CALENDAR("enable_activity_calendar"),
    TRAINING("enable_training"),
    CLUB_PLANS("enable_club_plans"),
    PLATFORM_PLANS("enable_platform_plans"),
    PLAN_CREATION("enable_plan_creation"),
    CUSTOM_HOME_SCREEN("enable_custom_homescreen"),
    COACHES_COACH_ALL("enable_coaches_coach_all"),
    TOUCH_APP("enable_touch_app"),
    NUTRITION("enable_nutrition"),
    EXTRA_CALORIES("enable_extra_calories"),
    NEO_HEALTH_ONYX("enable_neo_health_onyx"),
    NEO_HEALTH_ONE("enable_neo_health_one"),
    NEO_HEALTH_GO("enable_neo_health_go"),
    NEO_HEALTH_PULSE("enable_neo_health_pulse"),
    CLUB_FINDER("enable_priderel"),
    COACH_FINDER("enable_coach_finder"),
    QUESTIONNAIRES("enable_questionnaires"),
    VIEW_CREDITS("clients_can_view_credits"),
    ADMINISTRATION_MODULE("enable_administration_module"),
    SCHEDULE("enable_schedule"),
    CUSTOM_GOALS("enable_custom_goals"),
    ACCOUNT_INFO("feature_club_account_info"),
    HABITS("enable_habits"),
    APP_INTAKE_PERSONAL_INFO("enable_app_intake_personal_info"),
    HIDE_GENDER("hide_all_gender_options"),
    FITNESS_ON_DEMAND("enable_fitness_on_demand"),
    FITNESS_ON_DEMAND_FOR_NON_PRO_USERS("enable_fitness_on_demand_for_non_pro_users"),
    VIDEO_WORKOUTS("enable_video_service"),
    MINDVIBE("enable_mindvibe"),
    CLASS_SCHEDULE_DAY_VIEW("enable_class_schedule_day_view"),
    ;

    /**
     * Set once by the constructor and returned by getName and toString.
     */
    private String mName;

    ClubFeatureOption(String name) {
        mName = name;
    }

    /**
     * Create a wrapper from string name.
     *
     * @param name API identifier for feature
     * @return ClubFeatureOption wrapper
     * @throws UnknownClubFeatureOption if no feature has this name
     */
    public static ClubFeatureOption fromString(String name) throws UnknownClubFeatureOption {
        // Linear scan, case-sensitive, in declaration order; the first constant whose key equals
        // the name wins.
        for (ClubFeatureOption feature : ClubFeatureOption.values()) {
            if (feature.getName().equals(name)) {
                return feature;
            }
        }
        // A checked exception, so callers must handle unknown keys. A null name matches nothing
        // and also ends here.
        throw new UnknownClubFeatureOption();
    }

    public String getName() {
        return mName;
    }

    @NotNull
    @Override
    public String toString() {
        // Gives the API key, for example "enable_qrcodes" for QR_CODES.
        return getName();
    }

    public static class UnknownClubFeatureOption extends Exception {
    }
}
