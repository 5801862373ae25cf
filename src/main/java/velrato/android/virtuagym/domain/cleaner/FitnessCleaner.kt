/*
 * Empties the local stores by running a fixed sequence of clean tasks, one after another. Every
 * task arrives through a lateinit field, so member injection must happen before clean() is called;
 * otherwise the first field read throws UninitializedPropertyAccessException. clean() awaits each
 * suspend task before it starts the next one. A task that throws therefore stops every later task,
 * and the exception reaches the caller. Only the four coaching tasks are conditional: they run
 * when userDetails reports coaching features.
 */
package velrato.android.virtuagym.domain.cleaner

import javax.inject.Inject
import velrato.android.activity_core.domain.cleaner.ActivityDefinitionCleanTask
import velrato.android.activity_core.domain.cleaner.ClubSubscribedContentCleanTask
import velrato.android.activity_core.domain.cleaner.PlanInstanceCleanTask
import velrato.android.activity_core.domain.cleaner.UserActivitiesCleanTask
import velrato.android.coaching.domain.db.permission.MemberPermissionCleanTask
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.cleaner.task.club.ClubFeaturesCleanTask
import velrato.android.common.domain.cleaner.task.club.ClubGoalsCleanTask
import velrato.android.common.domain.cleaner.task.club.ClubsCleanTask
import velrato.android.common.domain.cleaner.task.platform.BodyMetricDefinitionsCleanTask
import velrato.android.common.domain.cleaner.task.user.FoodPlanCleanTask
import velrato.android.common.domain.cleaner.task.user.UserBodyMetricsCleanTask
import velrato.android.common.domain.cleaner.task.user.UserCleanTask
import velrato.android.features.achievements.domain.db.AchievementDefinitionCleanTask
import velrato.android.features.achievements.domain.db.AchievementInstanceCleanTask
import velrato.android.features.habits.domain.db.habit.UserHabitCleanTask
import velrato.android.features.vod.domain.cleaner.VideoOnDemandCleanTask
import velrato.android.virtuagym.domain.cleaner.task.CheckInBarcodeCleanTask
import velrato.android.virtuagym.domain.cleaner.task.GroupsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.SocialUpdateCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubActivityDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubBannersCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubCustomHomeScreenSettingsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubMemberCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubNavigationItemsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubPlanDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.coach.CoachClientsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.coach.medical.MedicalInfoCleanTask
import velrato.android.virtuagym.domain.cleaner.task.coach.note.MemberNoteCleanTask
import velrato.android.virtuagym.domain.cleaner.task.platform.PlatformPlanDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.NotificationCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserActivityDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserActivityHeartRatesCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserClubEventsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserGoogleFitCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserNeoHealthCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserPlanDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserRecentSearchCleanTask

/**
 * Clears all stored data of the user and the clubs, for instance on logout, and resets their sync
 * times so that the next login downloads everything again.
 */
class FitnessCleaner : Cleaner {

    /**
     * Each task field is read only from clean(). The fields are declared in the same order as the
     * calls there. userDetails is the one field that is not a task.
     */
    @Inject lateinit var userCleanTask: UserCleanTask
    @Inject lateinit var userActivitiesCleanTask: UserActivitiesCleanTask
    @Inject lateinit var userActivityHeartRatesCleanTask: UserActivityHeartRatesCleanTask
    @Inject lateinit var userBodyMetricsCleanTask: UserBodyMetricsCleanTask
    @Inject lateinit var userNeoHealthCleanTask: UserNeoHealthCleanTask
    @Inject lateinit var userGoogleFitCleanTask: UserGoogleFitCleanTask
    @Inject lateinit var userPlanDefinitionsCleanTask: UserPlanDefinitionsCleanTask
    @Inject lateinit var userActivityDefinitionsCleanTask: UserActivityDefinitionsCleanTask
    @Inject lateinit var userClubEventsCleanTask: UserClubEventsCleanTask
    @Inject lateinit var userHabitCleanTask: UserHabitCleanTask
    @Inject lateinit var userRecentSearchCleanTask: UserRecentSearchCleanTask
    @Inject lateinit var clubsCleanTask: ClubsCleanTask
    @Inject lateinit var clubBannersCleanTask: ClubBannersCleanTask
    @Inject lateinit var clubPlanDefinitionsCleanTask: ClubPlanDefinitionsCleanTask
    @Inject lateinit var clubActivityDefinitionsCleanTask: ClubActivityDefinitionsCleanTask
    @Inject lateinit var clubCustomHomeScreenSettingsCleanTask: ClubCustomHomeScreenSettingsCleanTask
    @Inject lateinit var clubNavigationItemsCleanTask: ClubNavigationItemsCleanTask
    @Inject lateinit var clubFeaturesCleanTask: ClubFeaturesCleanTask
    @Inject lateinit var clubSubscribedContentCleanTask: ClubSubscribedContentCleanTask
    @Inject lateinit var clubMemberCleanTask: ClubMemberCleanTask
    @Inject lateinit var groupsCleanTask: GroupsCleanTask
    @Inject lateinit var socialUpdateCleanTask: SocialUpdateCleanTask
    @Inject lateinit var notificationCleanTask: NotificationCleanTask
    @Inject lateinit var foodPlanCleanTask: FoodPlanCleanTask
    @Inject lateinit var achievementInstanceCleanTask: AchievementInstanceCleanTask
    @Inject lateinit var achievementDefinitionCleanTask: AchievementDefinitionCleanTask
    @Inject lateinit var activityDefinitionCleanTask: ActivityDefinitionCleanTask
    @Inject lateinit var bodyMetricDefinitionsCleanTask: BodyMetricDefinitionsCleanTask
    @Inject lateinit var platformPlanDefinitionsCleanTask: PlatformPlanDefinitionsCleanTask
    @Inject lateinit var planInstanceCleanTask: PlanInstanceCleanTask
    @Inject lateinit var coachClientsCleanTask: CoachClientsCleanTask
    @Inject lateinit var medicalInfoCleanTask: MedicalInfoCleanTask
    @Inject lateinit var memberNoteCleanTask: MemberNoteCleanTask
    @Inject lateinit var memberPermissionCleanTask: MemberPermissionCleanTask
    @Inject lateinit var checkInBarcodeCleanTask: CheckInBarcodeCleanTask
    @Inject lateinit var clubGoalsCleanTask: ClubGoalsCleanTask
    /**
     * Not a clean task. Only its hasCoachingFeatures flag is read, once per clean() call, to
     * decide whether the coach block runs.
     */
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var videoOnDemandCleanTask: VideoOnDemandCleanTask

    /**
     * Every call here is a suspend call, so this must run inside a coroutine. It returns only
     * after the last awaited task has finished.
     */
    override suspend fun clean() {
        // User data is cleared first, then club data, then social and notification data, then
        // definitions and plan instances, then coach data, and last the remaining stores.
        userCleanTask.clean()
        userActivitiesCleanTask.clean()
        userActivityHeartRatesCleanTask.clean()
        userBodyMetricsCleanTask.clean()
        // These two touch only shared preferences. The Neo Health task removes twelve device keys
        // and the Google Fit task removes its connection flag.
        userNeoHealthCleanTask.clean()
        userGoogleFitCleanTask.clean()
        userPlanDefinitionsCleanTask.clean()
        // Deletes no rows itself; it only resets the ACTIVITY_DEFINITION_MINE sync timestamp.
        userActivityDefinitionsCleanTask.clean()
        userClubEventsCleanTask.clean()
        userHabitCleanTask.clean()
        userRecentSearchCleanTask.clean()
        // Among the club tasks, the banner, plan definition and activity definition tasks also
        // reset a sync timestamp. The home screen settings, navigation items and member tasks only
        // run a delete operation.
        clubsCleanTask.clean()
        clubBannersCleanTask.clean()
        clubPlanDefinitionsCleanTask.clean()
        clubActivityDefinitionsCleanTask.clean()
        clubCustomHomeScreenSettingsCleanTask.clean()
        clubNavigationItemsCleanTask.clean()
        clubFeaturesCleanTask.clean()
        clubSubscribedContentCleanTask.clean()
        clubMemberCleanTask.clean()
        // Groups are deleted through GroupDataMapper and their GROUPS timestamp is reset. Social
        // updates reset their timestamp through SyncTimestampTracker instead of the common
        // tracker.
        groupsCleanTask.clean()
        socialUpdateCleanTask.clean()
        notificationCleanTask.clean()
        foodPlanCleanTask.clean()
        achievementInstanceCleanTask.clean()
        achievementDefinitionCleanTask.clean()
        activityDefinitionCleanTask.clean()
        bodyMetricDefinitionsCleanTask.clean()
        platformPlanDefinitionsCleanTask.clean()
        planInstanceCleanTask.clean()
        // The coach's tables exist only in the coach app (FitnessDatabase).
        if (userDetails.hasCoachingFeatures) {
            // coachClientsCleanTask empties coach_client and resets ALL_COACH_CLIENTS, and
            // memberNoteCleanTask deletes all member notes. When hasCoachingFeatures is false, all
            // four tasks are skipped and these tables are left as they are.
            coachClientsCleanTask.clean()
            medicalInfoCleanTask.clean()
            memberNoteCleanTask.clean()
            memberPermissionCleanTask.clean()
        }
        // These three run for every user, after the coach block. checkInBarcodeCleanTask deletes
        // all stored check-in barcodes without resetting any timestamp.
        checkInBarcodeCleanTask.clean()
        clubGoalsCleanTask.clean()
        videoOnDemandCleanTask.clean()
    }
}
