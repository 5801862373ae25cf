/*
 * Answers feature questions for the user's club from values in the preferences, read anew on every
 * call. Most answers come down to isFeatureEnabled, which maps a ClubFeatureOption to a "feature."
 * key and reads its boolean with false as the default. Many methods are only aliases of another. A
 * few read other keys: the Neo Health shop link and the tile border color count when their string
 * is non-empty, and onboarding reads its own key, which defaults to true. Several methods always
 * return false.
 */
package velrato.android.common.domain.model.club;

import android.content.Context;

import javax.inject.Inject;

import velrato.android.common.VelratoAppBase;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.model.club.feature.ClubFeatureOption;

/**
 * Which features the user's club has switched on, as saved under "feature." in the preferences when the
 * club was stored (ClubPrefsDataMapper). A feature never saved counts as off.
 */
public class ClubFeatures {

    @Inject public Context context;
    /**
     * userDetails is read only by hasProVideoAccess, so it must be injected before that call.
     */
    @Inject public UserDetails userDetails;

    @Inject
    public ClubFeatures() {
    }

    /**
     * Five options have keys that differ from their names; for example, CLUB_FINDER reads
     * "feature.enable_club_picker". Every other option reads "feature." followed by getName().
     */
    private static String prefKey(ClubFeatureOption option) {
        switch (option) {
            case COACHES_COACH_ALL: return "feature.enable_coaches_coach_all_clients";
            case CLUB_FINDER: return "feature.enable_club_picker";
            case ACCOUNT_INFO: return "feature.enable_club_account_info";
            case VIDEO_WORKOUTS: return "feature.enable_video_workouts";
            case CLASS_SCHEDULE_DAY_VIEW: return "feature.enable_schedule_day_view";
            default: return "feature." + option.getName();
        }
    }

    public boolean isFeatureEnabled(ClubFeatureOption option) {
        return VelratoAppBase.prefs.getBoolean(prefKey(option), false);
    }


    private boolean clubPrefSet(String key) {
        // A missing key reads as "", so clubPrefSet is true only for a stored non-empty string.
        String value = VelratoAppBase.prefs.getString(key, "");
        return value != null && !value.isEmpty();
    }

    // Schedule and classes
    public boolean hasSchedule() { return isFeatureEnabled(ClubFeatureOption.SCHEDULE); }
    /** The filter refreshes the day pages (ScheduleDayFragment), so it goes with the day view; the week view reloads. */
    public boolean isScheduleFilterEnabled() { return isDayViewEnabled(); }
    public boolean isDayViewEnabled() { return isFeatureEnabled(ClubFeatureOption.CLASS_SCHEDULE_DAY_VIEW); }
    public boolean isClassSubtitleHidden() { return false; }
    /** Activities of booked classes come from the class schedule, so they are marked done where the club has one. */
    public boolean isUndoneEventActivitiesEnabled() { return hasSchedule(); }

    // Training
    public boolean hasWorkouts() { return isFeatureEnabled(ClubFeatureOption.TRAINING); }
    /**
     * Activities and reminders follow TRAINING, and exercises are hidden exactly when TRAINING is
     * off.
     */
    public boolean hasActivities() { return hasWorkouts(); }
    public boolean hasReminders() { return hasWorkouts(); }
    public boolean shouldHideExercises() { return !hasWorkouts(); }
    public boolean isWorkoutCreationAllowed() { return isFeatureEnabled(ClubFeatureOption.PLAN_CREATION); }
    public boolean isWorkoutReminderDisabledByDefault() { return false; }
    public boolean isPlatformContentEnabled() { return isFeatureEnabled(ClubFeatureOption.PLATFORM_PLANS); }
    public boolean isClubContentEnabled() { return isFeatureEnabled(ClubFeatureOption.CLUB_PLANS); }
    public boolean isActivityTitleHidden() { return false; }

    // Diary and calendar
    public boolean isHistoryEnabled() { return isFeatureEnabled(ClubFeatureOption.ACTIVITY_CALENDAR); }
    /**
     * The diary, its activities and the calendar tab all follow ACTIVITY_CALENDAR, and all are
     * disabled or hidden when it is off.
     */
    public boolean isDiaryDisabled() { return !isHistoryEnabled(); }
    public boolean areDiaryActivitiesHidden() { return isDiaryDisabled(); }
    public boolean isCalendarTabHidden() { return isDiaryDisabled(); }

    // Videos
    public boolean hasVideoWorkouts() { return isFeatureEnabled(ClubFeatureOption.VIDEO_WORKOUTS); }
    /**
     * All three video workout checks read VIDEO_WORKOUTS, whose key is
     * "feature.enable_video_workouts".
     */
    public boolean hasVodVideoWorkouts() { return hasVideoWorkouts(); }
    public boolean hasClubVideoWorkouts() { return hasVideoWorkouts(); }
    public boolean hasVideoOnDemand() { return isFeatureEnabled(ClubFeatureOption.FITNESS_ON_DEMAND); }
    /**
     * Videos, club videos and coaching videos all read FITNESS_ON_DEMAND through hasVideoOnDemand.
     */
    public boolean hasVideos() { return hasVideoOnDemand(); }
    public boolean hasClubVideos() { return hasVideoOnDemand(); }
    public boolean hasCoachingVideos() { return hasVideoOnDemand(); }

    /** Pro users see every video; others only when the club opens them to non-pro users. */
    public boolean hasProVideoAccess() {
        // For a pro user the check stops early, so the non-pro feature is read only for other
        // users.
        return userDetails.isProUser() || isFeatureEnabled(ClubFeatureOption.FITNESS_ON_DEMAND_FOR_NON_PRO_USERS);
    }

    // Community and profiles
    public boolean hasCommunity() { return isFeatureEnabled(ClubFeatureOption.COMMUNITY); }
    /**
     * Profile access, hidden profiles and hidden group members all follow COMMUNITY. The last two
     * are true exactly when it is off.
     */
    public boolean hasProfileAccess() { return hasCommunity(); }
    public boolean hidesUserProfiles() { return !hasCommunity(); }
    public boolean hideGroupMembers() { return hidesUserProfiles(); }
    public boolean hasChallenges() { return isFeatureEnabled(ClubFeatureOption.CHALLENGES); }
    public boolean isChallengeSearchEnabled() { return hasChallenges(); }

    // Health and progress
    public boolean isProgressEnabled() { return isFeatureEnabled(ClubFeatureOption.PROGRESS_TRACKER); }
    /**
     * Body composition follows PROGRESS_TRACKER.
     */
    public boolean isBodyCompositionEnabled() { return isProgressEnabled(); }
    public boolean isQrScannerEnabled() { return isFeatureEnabled(ClubFeatureOption.QR_CODES); }
    /** Club info is hidden when the club does not show its account info. */
    public boolean isClubInfoHidden() { return !hasClubInfo(); }
    public boolean isHabitsEnabled() { return isFeatureEnabled(ClubFeatureOption.HABITS); }
    public boolean hasNutrition() { return isFeatureEnabled(ClubFeatureOption.NUTRITION); }
    /**
     * Food plans and calorie tracking both follow NUTRITION.
     */
    public boolean hasFoodPlans() { return hasNutrition(); }
    public boolean isCalorieTrackingEnabled() { return hasNutrition(); }

    public boolean hasNeoHealth() {
        // Any one of the four Neo Health options is enough.
        return isFeatureEnabled(ClubFeatureOption.NEO_HEALTH_ONYX) || isFeatureEnabled(ClubFeatureOption.NEO_HEALTH_ONE)
                || isFeatureEnabled(ClubFeatureOption.NEO_HEALTH_GO) || isFeatureEnabled(ClubFeatureOption.NEO_HEALTH_PULSE);
    }

    /**
     * This depends on a non-empty shop link string in the club preferences, not on a feature flag.
     */
    public boolean isNeoHealthAffiliateClub() { return clubPrefSet("primary_club.neo_health_affiliate_club_shop_link"); }

    // Gender and intake
    public boolean isGenderHidden() { return isFeatureEnabled(ClubFeatureOption.HIDE_GENDER); }
    /**
     * Gender display and gender intake both follow HIDE_GENDER: shown and enabled when it is false
     * or never saved.
     */
    public boolean isGenderEnabled() { return !isGenderHidden(); }
    public boolean isGenderIntakeDisabled() { return isGenderHidden(); }
    /**
     * Unlike the "feature." checks, this key defaults to true. Onboarding stays on when the key
     * was never saved and is disabled only by a saved false.
     */
    public boolean isOnboardingDisabled() { return !VelratoAppBase.prefs.getBoolean("feature.enable_app_intake_personal_info", true); }

    // Club
    public boolean hasClubHomeScreen() { return isFeatureEnabled(ClubFeatureOption.CUSTOM_HOME_SCREEN); }
    /**
     * A non-empty border color string is enough, whatever its value.
     */
    public boolean hasHomeScreenTileBorder() { return clubPrefSet("primary_club.homescreen_tile_border_color"); }
    public boolean isContactEnabled() { return isFeatureEnabled(ClubFeatureOption.ACCOUNT_INFO); }
    /**
     * Contact and club info both read ACCOUNT_INFO, whose key is
     * "feature.enable_club_account_info". isClubInfoHidden is the negation of hasClubInfo.
     */
    public boolean hasClubInfo() { return isContactEnabled(); }
    public boolean isMultiClubEnabled() { return isFeatureEnabled(ClubFeatureOption.CLUB_FINDER); }
    /**
     * The club switcher follows CLUB_FINDER, which is stored under "feature.enable_club_picker".
     */
    public boolean isClubSwitcherEnabled() { return isMultiClubEnabled(); }
    public boolean isCoachSelectionEnabled() { return isFeatureEnabled(ClubFeatureOption.COACH_FINDER); }
    /**
     * Coaching follows COACH_FINDER.
     */
    public boolean hasCoaching() { return isCoachSelectionEnabled(); }
    /**
     * These checks, like the subtitle, activity title and reminder ones above, return false for
     * every club.
     */
    public boolean isCompact() { return false; }
    public boolean isUnlimited() { return false; }
    public boolean isTrialAvailable() { return false; }
    /** A club whose coach membership caps the clients, as the club sync stores it. */
    public boolean hasClientLimit() { return VelratoAppBase.prefs.getInt("primary_club.coach_app_membership_max_clients", 0) > 0; }
    public boolean hasCustomerPreferences() { return false; }
    public boolean isAccountDeletionEnabled() { return false; }
}
