/*
 * Builds Android Intents for the app's screens and starts them from one injected Activity. Most
 * open methods put string-keyed extras on an Intent and pass it to startActivityWithTransition or
 * startActivityForResultWithTransition. Each of these two helpers starts the Intent and then calls
 * applyTransition, which overrides the pending animation only when a transition is given. The
 * numeric request codes passed to the for-result helper come back to that Activity's
 * onActivityResult, and several screens share a code. Several methods read userDetails at call
 * time to choose between coach and member screens, or between logged-in and logged-out screens.
 */
package velrato.android.virtuagym.presentation.navigation

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import androidx.core.app.ActivityOptionsCompat

import com.google.gson.Gson

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.contact.ContactRetriever
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.navigation.ICoachNavigator
import velrato.android.common.presentation.navigation.IConnectionDevicesNavigator
import velrato.android.common.presentation.navigation.IDiaryNavigator
import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.common.presentation.navigation.IProgressNavigator
import velrato.android.common.presentation.progress.selector.view.ProgressMetricsSelectorActivity
import velrato.android.common.presentation.screen.devsettings.view.DevSettingsActivity
import velrato.android.common.presentation.screen.pro.features.view.ProFeaturesActivity
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity
import velrato.android.features.achievements.presentation.view.AchievementActivity
import velrato.android.features.neohealth.domain.model.NeoHealthDevice
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.neohealth.domain.model.jstyle.device.one.NeoHealthOne
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.neohealth.domain.model.onyx.response.NeoHealthOnyxMeasurement
import velrato.android.features.neohealth.domain.model.pulse.NeoHealthPulse
import velrato.android.features.vod.domain.navigation.NavigatorVideoWorkout
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.screen.access.cma.view.CmaAccessActivity
import velrato.android.virtuagym.presentation.screen.activity.browser.view.ActivityBrowserIntentBuilder
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity
import velrato.android.virtuagym.presentation.screen.activity.instructions.view.ActivityInstructionsActivity
import velrato.android.virtuagym.presentation.screen.challenge.detail.view.ChallengeDetailActivity
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInCheckInBarcodeCreateActivity
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.ClubDetailActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelActivity
import velrato.android.virtuagym.presentation.screen.club.switcher.view.ClubSwitcherActivity
import velrato.android.virtuagym.presentation.screen.coach.access.view.CoachingAccessActivity
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.AddClientActivity
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.CoachClientDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipActivity
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.view.ProfessionalProfileEditorActivity
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view.CoachDetailActivity
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view.CoachOverviewActivity
import velrato.android.virtuagym.presentation.screen.coach.clubswitcher.view.CoachClubSwitcherActivity
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryWorkoutItem
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailActivity
import velrato.android.virtuagym.presentation.screen.group.overview.view.GroupOverviewActivity
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateMeasureActivity
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.imagezoom.ImageZoomActivity
import velrato.android.virtuagym.presentation.screen.measurement.result.view.NeoHealthOnyxMeasurementActivity
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.view.NeoHealthGoSettingsActivity
import velrato.android.virtuagym.presentation.screen.neohealth.one.setting.view.NeoHealthOneSettingsActivity
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.view.NeoHealthOnyxSettingsActivity
import velrato.android.virtuagym.presentation.screen.neohealth.pulse.setting.view.NeoHealthPulseSettingsActivity
import velrato.android.virtuagym.presentation.screen.onboarding.pro.view.ProIntakeActivity
import velrato.android.virtuagym.presentation.screen.pro.club.BecomeProPlatformActivity
import velrato.android.virtuagym.presentation.screen.profile.view.UserProfileActivity
import velrato.android.virtuagym.presentation.screen.progress.graphdetail.view.FitnessProgressTrackerDetailActivity
import velrato.android.virtuagym.presentation.screen.progress.overview.view.ProgressOverviewActivity
import velrato.android.virtuagym.presentation.screen.scanner.QrCaptureActivity
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterModel
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleActivity
import velrato.android.virtuagym.presentation.screen.schedule.webview.ScheduleWebviewActivity
import velrato.android.virtuagym.presentation.screen.settings.main.view.SettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.profile.view.AccountSettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.training.view.TrainingSettingsActivity
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view.SearchUsersActivity
import velrato.android.virtuagym.presentation.screen.socialsearch.model.SocialSearchType
import velrato.android.virtuagym.presentation.screen.socialsearch.view.SocialSearchActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.view.StreamItemDetailActivity
import velrato.android.virtuagym.presentation.screen.training.onboarding.view.TrainingDetailsOnboardingActivity
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorConstructionParameters
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryActivity
import velrato.android.virtuagym.presentation.screen.youtube.YoutubeVideoActivity
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.pro.nextlevelme.R

import java.io.Serializable

import javax.inject.Inject

/**
 * Implements five navigator interfaces; the override methods are their members, and the rest are
 * called on this type directly. The constructor is empty, so every lateinit field must be set by
 * field injection before any method runs, or Kotlin throws UninitializedPropertyAccessException.
 */
class Navigator @Inject constructor() : IProgressNavigator, IProNavigator, IDiaryNavigator, IConnectionDevicesNavigator, ICoachNavigator {

    /**
     * Every Intent is built from and started on this Activity. Its onActivityResult receives the
     * request codes, and overridePendingTransition acts on it.
     */
    @Inject
    lateinit var activity: Activity
    /**
     * This is read on every call rather than cached: hasCoachingFeatures, isLoggedIn, userId and
     * clubId.
     */
    @Inject
    lateinit var userDetails: UserDetails
    /**
     * openExternalUrl and openAccountInformation call this first; any exception it throws sends
     * them to the in-app web page instead.
     */
    @Inject
    lateinit var externalActionHandler: ExternalActionHandler
    @Inject
    lateinit var primaryColor: PrimaryColor
    /**
     * A null display density means the user has not chosen one yet, and openTrainingDetails then
     * routes through onboarding.
     */
    @Inject
    lateinit var displayDensityInteractor: TrainingSettingsDisplayDensityInteractor
    /**
     * Video workout screens are opened through this navigator rather than through activity.
     */
    @Inject
    lateinit var videoWorkoutNavigator: NavigatorVideoWorkout

    /**
     * Starts for result with code 30. The push animation is used only for a positive local id. For
     * example, 5 gives PUSH_IN_FROM_RIGHT, while 0 (as sent by openActivityDetailByDefinition) or
     * a negative id gives null, so applyTransition leaves the default animation.
     */
    fun openActivityDetail(activityLocalId: Long, activityDefinitionRemoteId: Long, activityFlowConfig: ActivityFlowConfig) = startActivityForResultWithTransition(
            ActivityDetailActivity.createIntent(
                    activity,
                    activityLocalId,
                    activityDefinitionRemoteId,
                    activityFlowConfig
            ), 30, if (activityLocalId > 0) ActivityTransition.PUSH_IN_FROM_RIGHT else null
    )

    fun openActivityBrowser(
            flowConfig: ActivityFlowConfig,
            searchQuery: String? = null
    ) {
        // Logs the screen name before the browser is started.
        Logger.log("ActivityBrowser", "Screen")

        // The browser opens with preview and multi-select enabled, over exercises of every type. The
        // picked activities return under code 31.
        startActivityForResultWithTransition(ActivityBrowserIntentBuilder(activity, flowConfig).apply {
            isPreviewEnabled = true
            isMultiSelectEnabled = true
            // A null query is passed through as is, so the builder gets no prefilled text.
            prefilledSearchQuery = searchQuery
        }.build(), 31, null)
    }

    /**
     * Local id 0 stands for "no local activity". It also turns off the push transition inside
     * openActivityDetail.
     */
    fun openActivityDetailByDefinition(activityDefinitionRemoteId: Long, activityFlowConfig: ActivityFlowConfig) {
        openActivityDetail(0L, activityDefinitionRemoteId, activityFlowConfig)
    }

    /**
     * The full definition travels in the Intent. No result is expected back.
     */
    fun openActivityInstructions(activityDefinition: ActivityDefinition) = startActivityWithTransition(
            Intent(activity, ActivityInstructionsActivity::class.java).apply {
                putExtra("extra_activity_definition", activityDefinition)
            },
            ActivityTransition.PUSH_IN_FROM_RIGHT
    )

    fun openAchievement(achievementId: Long) = startActivityWithTransition(
            Intent(activity, AchievementActivity::class.java).apply {
                putExtra("extra_achievement_id", achievementId)
            },
            ActivityTransition.PUSH_IN_FROM_RIGHT
    )

    /**
     * Uses a plain start with no animation override, unlike most screens here.
     */
    fun openAddClient(contactDetails: ContactRetriever.ContactDetails? = null): Unit {
        val addClientIntent = Intent(activity, AddClientActivity::class.java)
        // The contact extra is written only for non-null details, so a blank form sees no
        // "extra_contact_details" key at all.
        when (contactDetails) {
            null -> Unit
            else -> addClientIntent.putExtra("extra_contact_details", contactDetails)
        }

        startActivity(addClientIntent)
    }

    /**
     * Uses request code 24, which openClubDetailItem, openScheduleEventDetail and openSchedule
     * also use. A caller handling 24 can get a result from any of these screens.
     */
    fun openClubDetail() = startActivityForResultWithTransition(
            Intent(activity, ClubDetailActivity::class.java).apply {
                // The cast selects the Serializable overload of putExtra, because a bare null
                // would be ambiguous. The key is present with a null value.
                putExtra("extra_club_id", null as Serializable?)
                // False here, and true in openClubDetailItem, tells the detail screen whether it
                // was reached from the switcher.
                putExtra("extra_is_from_club_switcher", false)
            },
            24,
            ActivityTransition.PUSH_IN_FROM_RIGHT
    )

    fun openClubDetailItem(detailItem: ClubDetailItem) = startActivityForResultWithTransition(
            Intent(activity, ClubDetailActivity::class.java).apply {
                // The whole detail item goes under the same key that openClubDetail fills with a
                // null id.
                putExtra("extra_club_id", detailItem)
                putExtra("extra_is_from_club_switcher", true)
            },
            24,
            ActivityTransition.PUSH_IN_FROM_RIGHT
    )

    /**
     * Sends both the id and the full challenge. openChallengeDetailById sends only the id, under
     * the same key.
     */
    fun openChallengeDetail(challenge: Challenge) = startActivityWithTransition(
            Intent(activity, ChallengeDetailActivity::class.java).apply {
                putExtra("extra_challenge_id", challenge.id)
                putExtra("extra_challenge", challenge)
            },
            ActivityTransition.PUSH_IN_FROM_RIGHT
    )

    fun openChallengeDetailById(challengeId: Long) = startActivityWithTransition(
            Intent(activity, ChallengeDetailActivity::class.java).apply {
                putExtra("extra_challenge_id", challengeId)
            },
            ActivityTransition.PUSH_IN_FROM_RIGHT
    )

    /**
     * A null query still writes the key, with a null value.
     */
    fun openChallengeOverview(searchQuery: String? = null) = startActivityWithTransition(
            Intent(activity, ChallengeOverviewActivity::class.java).apply {
                putExtra("extra_prefilled_query", searchQuery)
            },
            ActivityTransition.PUSH_IN_FROM_RIGHT
    )

    /**
     * Request code 4, with the default animation.
     */
    fun openCheckInBarcode() = startActivityForResultWithTransition(
            Intent(activity, CheckInCheckInBarcodeCreateActivity::class.java),
            4,
            null
    )

    /**
     * Resets the "dev.force_cma_access_screen" preference to false on every call, before choosing
     * a screen.
     */
    fun openCmaAccess(message: String?, useGoogleSmartLock: Boolean) {
        VelratoAppBase.prefs.putBoolean("dev.force_cma_access_screen", false)

        // The flags are assigned, not added, so they replace any set earlier. NEW_TASK with
        // CLEAR_TASK empties the task, so the access screen becomes its only activity.
        startActivity(
                when {
                    // Coach users get CoachingAccessActivity with the message and the smart-lock
                    // flag. Everyone else gets CmaAccessActivity with the message only, so
                    // useGoogleSmartLock has no effect for them.
                    userDetails.hasCoachingFeatures -> Intent(activity, CoachingAccessActivity::class.java).apply {
                        putExtra("extra_logged_message", message)
                        putExtra("extra_use_google_smart_lock", useGoogleSmartLock)
                    }
                    else -> Intent(activity, CmaAccessActivity::class.java).apply {
                        putExtra("extra_logged_message", message)
                    }
                }.apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK }
        )
    }

    /**
     * Sends the coach's id, the full profile, a reload flag and the ids of coaches already
     * connected.
     */
    fun openCoachDetail(coachProfile: CoachProfile, reloadCoachProfile: Boolean, options: ActivityOptionsCompat?, assignedCoachesIds: ArrayList<Long>) {
        val intent = Intent(activity, CoachDetailActivity::class.java).apply {
            putExtra("extra_coach_id", coachProfile.id)
            putExtra("extra_coach_profile", coachProfile)
            putExtra("extra_reload_coach_profile", reloadCoachProfile)
            putExtra("extra_connected_coach_ids", assignedCoachesIds)
        }

        // With no options, this is the usual push start. With options, the bundle from
        // ActivityOptionsCompat is passed to startActivity, and the pending transition is then set
        // to 0, 0, so no window animation is added on top.
        when (options) {
            null -> startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
            else -> {
                activity.startActivity(intent, options.toBundle())
                activity.overridePendingTransition(0, 0)
            }
        }
    }

    @JvmOverloads
    fun openPrideRel(serviceIds: ArrayList<String>) = startActivityWithTransition(
            Intent(activity, PrideRelActivity::class.java).apply {
                putExtra("extra_services", serviceIds)
            },
            ActivityTransition.PUSH_IN_FROM_RIGHT)


    fun openClubPrivacyStatement() {
        // Goes through openPrivacyWebPage, so the page takes the generic privacy statement title
        // and no transition override.
        openPrivacyWebPage(activity.getString(R.string.club_privacy_statement_url))
    }

    /**
     * A coach switches between the clubs they coach for; a member picks any club.
     */
    fun openClubSwitcher() = startActivityWithTransition(
            Intent(activity, if (userDetails.hasCoachingFeatures) CoachClubSwitcherActivity::class.java else ClubSwitcherActivity::class.java),
            ActivityTransition.PUSH_IN_FROM_RIGHT
    )

    fun openCoachOverview() = startActivityWithTransition(
            Intent(activity, CoachOverviewActivity::class.java),
            ActivityTransition.PUSH_IN_FROM_RIGHT
    )

    /**
     * Opens post composing for the user's own feed and returns under code 9, with the default
     * animation.
     */
    fun openComposePost() =
            startActivityForResultWithTransition(
                    Intent(activity, ComposePostActivity::class.java).apply {
                        putExtra("extra_type", ComposePostActivity.Type.OWN_USER)
                    },
                    9,
                    null
            )

    fun openDevSettings() = startActivityWithTransition(
            Intent(activity, DevSettingsActivity::class.java),
            ActivityTransition.PUSH_IN_FROM_RIGHT
    )

    fun openDiary(startLoadDate: Timestamp?, diaryData: DiaryModifiedActivitiesData?) = startActivityWithTransition(
            Intent(activity, DiaryActivity::class.java).apply {
                putExtra("extra_diary_modified_data", diaryData)
                // A null date falls back to now. Either way it is cut to the start of its day and
                // sent as millis, so any time within one day gives the same value.
                putExtra("extra_start_load_date", (startLoadDate ?: Timestamp.now()).startOfDay().getMillis())
            },
            ActivityTransition.PUSH_IN_FROM_RIGHT
    )

    /**
     * The screen's own factory builds the Intent. Results come back under the shared code 24.
     */
    fun openScheduleEventDetail(eventId: String, clubId: Long) {
        startActivityForResultWithTransition(
                ScheduleEventDetailActivity.createIntent(activity, eventId, clubId),
                24,
                ActivityTransition.PUSH_IN_FROM_RIGHT
        )
    }

    // IDiaryNavigator implementation
    override fun openDiaryForDay(day: Timestamp) {
        // No modified-activity data is passed, so the diary gets only the day.
        openDiary(day, null)
    }

    /**
     * A null transition makes this the same as a plain start.
     */
    fun openPasswordReset() = startActivityWithTransition(
            WebPageActivity.createIntent(activity, activity.getString(R.string.password_reset_url), activity.getString(R.string.password_reset_title)),
            null)

    /**
     * Started without an animation override.
     */
    fun openTermsAndConditions() = startActivity(
            WebPageActivity.createIntent(activity, activity.getString(R.string.terms_and_conditions_url), activity.getString(R.string.terms_and_conditions_title))
    )

    @JvmOverloads
    fun openUserProfile(userId: Int = userDetails.userId) = startActivityWithTransition(
            Intent(activity, UserProfileActivity::class.java).apply {
                putExtra("extra_user_id", userId)
            },
            ActivityTransition.PUSH_IN_FROM_RIGHT
    )

    /**
     * The Intent comes from the screen's own factory, with no animation override.
     */
    fun openCoachMembership() = startActivity(
            CoachMembershipActivity.constructIntent(activity)
    )

    fun openGroupDetail(groupId: Int) = startActivityWithTransition(
            Intent(activity, GroupDetailActivity::class.java).apply {
                putExtra("extra_group_id", groupId)
            },
            ActivityTransition.PUSH_IN_FROM_RIGHT
    )

    fun openGroupOverview() = startActivityWithTransition(
            Intent(activity, GroupOverviewActivity::class.java),
            ActivityTransition.PUSH_IN_FROM_RIGHT
    )

    /**
     * The same flag is written into the Intent and chooses how it starts. True starts for result
     * under code 8, so a picked user comes back. False is a plain push.
     */
    fun openSearchUsers(searchForPostRecipient: Boolean) {
        val intent = Intent(activity, SearchUsersActivity::class.java)
                .apply { putExtra("extra_return_user_as_result", searchForPostRecipient) }
        when (searchForPostRecipient) {
            true -> startActivityForResultWithTransition(
                    intent,
                    8,
                    ActivityTransition.PUSH_IN_FROM_RIGHT
            )
            false -> startActivityWithTransition(
                    intent,
                    ActivityTransition.PUSH_IN_FROM_RIGHT
            )
        }
    }

    /**
     * Opens the social search on its group tab. Code 8 is the same as in openSearchUsers, so a
     * recipient picker gets either a user or a group under that code.
     */
    fun openSearchGroups(showOnlyGroupsAllowedToPostIn: Boolean, searchForPostRecipient: Boolean) {
        val intent = Intent(activity, SocialSearchActivity::class.java).apply {
            putExtra("extra_selected_tab", SocialSearchType.GROUP)
            putExtra("extra_is_started_for_result", searchForPostRecipient)
            putExtra("extra_show_only_groups_allowed_to_post", showOnlyGroupsAllowedToPostIn)
        }
        when (searchForPostRecipient) {
            true -> startActivityForResultWithTransition(
                    intent,
                    8,
                    ActivityTransition.PUSH_IN_FROM_RIGHT
            )
            false -> startActivityWithTransition(
                    intent,
                    ActivityTransition.PUSH_IN_FROM_RIGHT
            )
        }
    }

    /**
     * Lets the user pick the body metrics to measure on the given day; the day comes back under
     * code 34.
     */
    fun openBodyMetricEditor(day: Timestamp) = startActivityForResultWithTransition(
            Intent(activity, ProgressMetricsSelectorActivity::class.java).apply {
                // The Timestamp is sent unchanged, not cut to the start of the day as openDiary
                // does.
                putExtra("extra_timestamp", day)
            },
            34,
            ActivityTransition.PUSH_IN_FROM_RIGHT
    )

    /**
     * Returns under code 3 and keeps the default animation.
     */
    fun openHeartRateMeasure(activityLocalId: Long) = startActivityForResultWithTransition(
            Intent(activity, HeartRateMeasureActivity::class.java).apply {
                putExtra("extra_activity_local_id", activityLocalId)
            },
            3,
            null
    )

    /**
     * Coach users go to CoachHomeActivity. Others get HomeActivity built by its factory with
     * false.
     */
    fun openHome() {
        val intent = when {
            userDetails.hasCoachingFeatures ->
                Intent(activity, CoachHomeActivity::class.java)
            else ->
                HomeActivity.createIntent(activity, false)
        }
        // addFlags keeps any flags the factory set. CLEAR_TOP finishes the activities above an
        // existing home instance in the task instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)
        startActivity(intent)
    }

    fun openHomeOnDay(day: Timestamp, openMonthView: Boolean) {
        // The calendar Intent gets no extra flags, unlike the Intent built in openHome.
        val intent = HomeActivity.createCalendarIntent(activity, day, openMonthView)

        startActivity(intent)
    }

    fun openImageZoom(imageId: String) = startActivityWithTransition(
            Intent(activity, ImageZoomActivity::class.java).apply {
                putExtra("extra_image_id", imageId)
            },
            ActivityTransition.PUSH_IN_FROM_RIGHT
    )

    fun openAutoLoginUrl(redirectPath: String, title: String) {
        // VelratoAppBase turns the relative path into an auto-login URL, which is then shown in
        // the in-app web page.
        val autoLoginUrl = VelratoAppBase.getAutoLoginUrl(activity, redirectPath)
        openWebPage(autoLoginUrl, title)
    }

    fun openYoutubeVideo(youtubeId: String) = startActivityWithTransition(
            Intent(activity, YoutubeVideoActivity::class.java).apply {
                putExtra("extra_video_id", youtubeId)
            },
            ActivityTransition.PUSH_IN_FROM_RIGHT
    )

    /**
     * Shows the page inside the app with a push transition.
     */
    fun openWebPage(url: String, title: String) {
        val intent = WebPageActivity.createIntent(activity, url, title)

        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    // Falls back to the in-app web page when the url can't be handled externally
    fun openExternalUrl(url: String, title: String) {
        // Any exception thrown by the handler is caught, and the same url is then shown in the
        // in-app web page.
        try {
            externalActionHandler.openUrl(url)
        } catch (exception: Exception) {
            startActivityWithTransition(
                    WebPageActivity.createIntent(activity, url, title),
                    ActivityTransition.PUSH_IN_FROM_RIGHT
            )
        }
    }

    fun openSettings() {
        startActivityWithTransition(
                Intent(activity, SettingsActivity::class.java),
                ActivityTransition.PUSH_IN_FROM_RIGHT
        )
    }

    /**
     * addFlags keeps the other flags. NEW_TASK with CLEAR_TASK makes the intake screen the only
     * activity in its task.
     */
    fun openProIntake() {
        val intent = Intent(activity, ProIntakeActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }

        startActivity(intent)
    }

    /**
     * eventType is sent under the "extra_schedule_id" key. The start date is sent as a Timestamp,
     * not cut to the start of the day.
     */
    fun openScheduleWebview(eventType: String?, startDate: Timestamp) {
        startActivityWithTransition(
                Intent(activity, ScheduleWebviewActivity::class.java).apply {
                    putExtra("extra_schedule_id", eventType)
                    putExtra("extra_schedule_open_on_date", startDate)
                },
                ActivityTransition.PUSH_IN_FROM_RIGHT
        )
    }

    /**
     * Uses the same keys as openStreamItemDetail but sends no JSON, so the detail screen gets only
     * the message type and id.
     */
    fun openStreamItemMessage(messageId: Int) = startActivityWithTransition(
            Intent(activity, StreamItemDetailActivity::class.java).apply {
                putExtra("extra_entity_type", StreamItem.Type.MESSAGE)
                putExtra("extra_entity_id", messageId)
            },
            ActivityTransition.PUSH_IN_FROM_RIGHT
    )

    @JvmOverloads
    fun openAccountInformation(serviceTab: String? = null) {
        // TextUtils.isEmpty treats null and "" alike, and both give the base path. A tab "x" gives
        // "user/%s/myservices/x".
        val urlString = if (TextUtils.isEmpty(serviceTab)) {
            "user/%s/myservices"
        } else {
            "user/%s/myservices/$serviceTab"
        }

        // The %s is filled from the stored "profile.username_url" preference; if that is missing,
        // String.format writes the text "null". With username "abc", club 12 and no tab, the
        // result is "user/abc/myservices?user_club=12".
        val url = String.format(
                urlString,
                VelratoAppBase.prefs.sharedPreferences.getString("profile.username_url", null)) + "?user_club=" + VelratoAppBase.prefs.primaryClubId

        // Tries to open the auto-login URL externally first. On any exception, openAutoLoginUrl
        // builds the auto-login URL again from the same relative path and shows it in the app
        // under a fixed English title.
        try {
            externalActionHandler.openUrl(VelratoAppBase.getAutoLoginUrl(activity, url))
        } catch (exception: Exception) {
            openAutoLoginUrl(url, "Account Information")
        }

    }

    /**
     * Starts for result under the shared code 24. The start date is sent as a Timestamp,
     * unchanged.
     */
    fun openSchedule(clubId: Long, presetFilter: ScheduleFilterModel?, startDate: Timestamp) = startActivityForResultWithTransition(
            Intent(activity, ScheduleActivity::class.java).apply {
                putExtra("extra_club_id", clubId)
                putExtra("extra_start_date", startDate)
                // Comparing with true turns a null filter into false, so the preset is sent only
                // when it exists and hasFilters() returns true.
                if (presetFilter?.hasFilters() == true)
                    putExtra("extra_preset_filter", presetFilter)
            },
            24,
            ActivityTransition.PUSH_IN_FROM_RIGHT)

    /**
     * The club comes from userDetails. Timestamp.now() is evaluated again on each call that leaves
     * out startDate.
     */
    fun openScheduleWithPreset(presetFilter: ScheduleFilterModel? = null, startDate: Timestamp = Timestamp.now()) = openSchedule(userDetails.clubId, presetFilter, startDate)


    fun openPrivacyStatement() {
        // Uses the general privacy URL with the same generic title as openClubPrivacyStatement.
        openPrivacyWebPage(activity.getString(R.string.privacy_statement_url))
    }

    /**
     * Results come back under code 18.
     */
    fun openAccountSettings() = startActivityForResultWithTransition(
            Intent(activity, AccountSettingsActivity::class.java),
            18,
            ActivityTransition.PUSH_IN_FROM_RIGHT
    )

    fun openTrainingSettings() = startActivityWithTransition(
            Intent(activity, TrainingSettingsActivity::class.java),
            ActivityTransition.PUSH_IN_FROM_RIGHT
    )

    /**
     * The workout item extra is added only when the item is non-null.
     */
    fun openTrainingDetails(day: Timestamp, displayState: TrainingDetailsPresenter.DisplayState, item: DiaryWorkoutItem?) {
        val intent = Intent(activity, TrainingDetailsActivity::class.java).apply {
            putExtra("extra_timestamp", day)
            putExtra("extra_display_state", displayState)
            if (item != null) {
                putExtra("extra_diary_workout_item", item)
            }
        }

        // With a density set, details open for result under code 23. With none set, onboarding
        // opens as a plain start, so that path sends no code-23 result back to this activity.
        if (displayDensityInteractor.getDisplayDensity() != null) {
            startActivityForResultWithTransition(intent, 23, ActivityTransition.PUSH_IN_FROM_RIGHT)
        } else {
            // The onboarding screen gets the training details intent to forward to
            val onboardingIntent = Intent(activity, TrainingDetailsOnboardingActivity::class.java).apply {
                // Intent is Parcelable, so the details Intent and all its extras travel nested
                // inside the onboarding Intent.
                putExtra("extra_forward_intent", intent)
            }
            startActivityWithTransition(onboardingIntent, ActivityTransition.PUSH_IN_FROM_RIGHT)
        }
    }

    /**
     * Finishes the injected activity, not the target of any earlier start.
     */
    fun finishActivity() = activity.finish()

    fun finishActivityWithoutAnimation() {
        finishActivity()
        // This must come right after finish() to replace the closing animation with none.
        activity.overridePendingTransition(0, 0)
    }

    /**
     * The request code is the constant on QrCaptureActivity, not a literal like the other calls.
     */
    fun openQrCapture(startDate: Timestamp) = startActivityForResultWithTransition(
            Intent(activity, QrCaptureActivity::class.java).apply {
                putExtra("extra_timestamp", startDate)
            },
            QrCaptureActivity.REQUEST_CODE,
            null
    )

    // IConnectionDevicesNavigator implementation
    override fun openConnectionOverview() = startActivityWithTransition(
            Intent(activity, ConnectionOverviewActivity::class.java),
            ActivityTransition.PUSH_IN_FROM_RIGHT
    )

    /**
     * Opens CoachClientDetailActivity and passes the flag that asks it to show the client
     * invitation dialog.
     */
    override fun navigateToHome(clearBackstack: Boolean, showClientInvitationDialog: Boolean) {
        val homeIntent = Intent(activity, CoachClientDetailActivity::class.java)
            .apply { putExtra("show_client_invitation_dialog", showClientInvitationDialog) }
        when {
            // With clearBackstack, the flags are assigned, not added, to CLEAR_TOP. An existing
            // instance in the task then has the activities above it finished, and no animation
            // override is applied.
            clearBackstack -> {
                homeIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(homeIntent)
            }

            else -> startActivityWithTransition(
                    homeIntent,
                    ActivityTransition.PUSH_IN_FROM_RIGHT
            )
        }
    }

    /**
     * Opens the client selection screen for result under code 14, with the default animation.
     */
    override fun navigateToCoachList() = startActivityForResultWithTransition(
            Intent(activity, SelectCoachClientActivity::class.java), 14, null
    )

    override fun navigateToMetricDetail(metricType: String) {
        // Results come back under code 21.
        startActivityForResultWithTransition(
                Intent(activity, FitnessProgressTrackerDetailActivity::class.java).apply {
                    putExtra("extra_metric_type", metricType)
                },
                21,
                ActivityTransition.PUSH_IN_FROM_RIGHT
        )
    }

    /**
     * Starts ProgressOverviewActivity as a new screen with a push transition and body composition
     * off. The current activity is not finished.
     */
    override fun navigateBack() = startActivityWithTransition(
            Intent(activity, ProgressOverviewActivity::class.java).apply {
                putExtra("extra_show_body_composition_on_start", false)
            }, ActivityTransition.PUSH_IN_FROM_RIGHT
    )

    /**
     * A loaded profile is sent as a Gson JSON string. A null profile adds no extra.
     */
    fun openProfessionalProfileEditor(loadedCoachProfile: CoachProfile?) {
        val intent = Intent(activity, ProfessionalProfileEditorActivity::class.java)
        when {
            loadedCoachProfile != null -> intent.putExtra(
                    "extra_coach_profile",
                    Gson().toJson(loadedCoachProfile).toString()
            )
        }

        // Calls the activity directly rather than the helper, so code 12 is used with no
        // transition override.
        activity.startActivityForResult(intent, 12)
    }

    fun openStreamItemDetail(streamItem: StreamItem) {
        // The entity type and id both come from socialUpdate: MESSAGE when isMessage is true,
        // otherwise SOCIAL_UPDATE.
        val (entityType, entityId) = streamItem.socialUpdate.let {
            val type = when (it.isMessage) {
                true -> StreamItem.Type.MESSAGE
                else -> StreamItem.Type.SOCIAL_UPDATE
            }
            Pair(type, it.id)
        }

        startActivityForResultWithTransition(
                Intent(activity, StreamItemDetailActivity::class.java).apply {
                    putExtra("extra_entity_type", entityType)
                    putExtra("extra_entity_id", entityId)
                    // The whole stream item is sent as a Gson JSON string, alongside the type and
                    // id. Results come back under code 17.
                    putExtra("extra_entity_json", Gson().toJson(streamItem))
                },
                17,
                null
        )
    }

    // IProNavigator implementation
    override fun showMessage(messageId: Int?) {
        // Logged-in users get BecomeProPlatformActivity with a push, and messageId is not used.
        // Logged-out users get ProFeaturesActivity with the possibly null messageId, then a fade.
        if (userDetails.isLoggedIn) {
            startActivityWithTransition(
                    Intent(activity, BecomeProPlatformActivity::class.java),
                    ActivityTransition.PUSH_IN_FROM_RIGHT
            )
        } else {
            startActivity(
                    Intent(activity, ProFeaturesActivity::class.java).apply { putExtra("pro_message", messageId) }
            )
            // This must follow the start call to apply the fade to that start.
            activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
        }
    }

    /**
     * Starts first and then applies the transition, because overridePendingTransition only affects
     * a start that has already been requested.
     */
    fun startActivityForResultWithTransition(intent: Intent, requestCode: Int, activityTransition: ActivityTransition?) =
            activity.startActivityForResult(intent, requestCode).also { applyTransition(activityTransition) }

    fun openWorkoutDetail(planDefinitionLocalId: Long, scheduleDay: Timestamp) {
        // Logs the screen, then the chosen date as text, before the Intent is built.
        Logger.log("WorkoutDetail", "Screen")
        Logger.log(scheduleDay.toDate().toString(), "Selected date")
        val intent = Intent(activity, WorkoutDetailActivity::class.java).apply {
            putExtra("extra_plan_definition_local_id", planDefinitionLocalId)
            // The day is cut to its start and sent as millis. Results come back under code 22,
            // which openWorkoutOverview shares.
            putExtra("extra_selected_date", scheduleDay.startOfDay().getMillis())
        }

        startActivityForResultWithTransition(intent, 22, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * Only workoutId is required. The other parameters default to now, no difficulty or goal, an
     * existing workout and opening message 0.
     */
    fun openWorkoutEditor(
            workoutId: Long,
            startDay: Timestamp = Timestamp.now(),
            difficulty: Difficulty? = null,
            goal: Goal? = null,
            isNewWorkout: Boolean = false,
            openingMessage: Int = 0
    ) {
        val workoutEditorIntent = Intent(activity, WorkoutEditorActivity::class.java).apply {
            // The id, the start-of-day millis of startDay, the difficulty and the goal travel
            // together as one parameters object.
            putExtra(
                    "extra_construction_parameters",
                    WorkoutEditorConstructionParameters(
                            workoutId,
                            startDay.startOfDay().getMillis(),
                            difficulty,
                            goal
                    )
            )
            putExtra("extra_is_new_workout", isNewWorkout)
            putExtra("extra_opening_message", openingMessage)
        }

        // Results come back under code 16, with the default animation.
        startActivityForResultWithTransition(workoutEditorIntent, 16, null)
    }

    fun openWorkoutHistory() = startActivityWithTransition(
            Intent(activity, WorkoutHistoryActivity::class.java),
            ActivityTransition.PUSH_IN_FROM_RIGHT
    )

    fun openWorkoutOverview(startDay: Timestamp, searchQuery: String? = null) {
        val intent = Intent(activity, WorkoutOverviewActivity::class.java).apply {
            // Unlike openWorkoutDetail, the raw millis are sent without cutting to the start of
            // the day. Both screens return under code 22.
            putExtra("extra_selected_date", startDay.getMillis())
            putExtra("extra_prefilled_query", searchQuery)
        }

        startActivityForResultWithTransition(intent, 22, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openNeoHealthDeviceSettings(neoHealthDevice: NeoHealthDevice) {
        // Each of the four device types opens its own settings screen, with the Onyx going through
        // openNeoHealthOnyxSettings. A device of none of these types opens nothing.
        when (neoHealthDevice) {
            is NeoHealthOne -> startActivityWithTransition(
                    Intent(activity, NeoHealthOneSettingsActivity::class.java),
                    ActivityTransition.PUSH_IN_FROM_RIGHT
            )
            is NeoHealthGo -> startActivityWithTransition(
                    Intent(activity, NeoHealthGoSettingsActivity::class.java),
                    ActivityTransition.PUSH_IN_FROM_RIGHT
            )
            is NeoHealthPulse -> startActivityWithTransition(
                    Intent(activity, NeoHealthPulseSettingsActivity::class.java),
                    ActivityTransition.PUSH_IN_FROM_RIGHT
            )
            is NeoHealthOnyx -> openNeoHealthOnyxSettings()
        }
    }

    fun openNeoHealthOnyxMeasurement(measurement: NeoHealthOnyxMeasurement) {
        startActivityWithTransition(
                Intent(activity, NeoHealthOnyxMeasurementActivity::class.java).apply {
                    // The measurement travels as a Gson JSON string, not as a typed extra.
                    putExtra("extra_measurement", Gson().toJson(measurement))
                },
                ActivityTransition.PUSH_IN_FROM_RIGHT
        )
    }

    fun openNeoHealthOnyxSettings() = startActivityWithTransition(
            Intent(activity, NeoHealthOnyxSettingsActivity::class.java),
            ActivityTransition.PUSH_IN_FROM_RIGHT
    )

    fun openVideoWorkoutDetail(config: VideoWorkoutDetailActivity.Config) {
        // Delegates fully; the injected activity plays no part here.
        videoWorkoutNavigator.openVideoWorkoutDetail(config)
    }

    fun openVideoWorkoutOverview(config: VideoWorkoutOverviewActivity.Config) {
        // Both building and starting use the video navigator's activity, and no transition
        // override is applied.
        val intent = Intent(videoWorkoutNavigator.activity, VideoWorkoutOverviewActivity::class.java).apply {
            putExtra("extra_flow_data", config)
        }
        videoWorkoutNavigator.startActivity(intent)
    }

    /**
     * Every plain start in this class ends here, with no animation override.
     */
    fun startActivity(intent: Intent) = activity.startActivity(intent)

    /**
     * Starts first and then overrides the transition, because the override applies to the start
     * just requested.
     */
    fun startActivityWithTransition(intent: Intent, activityTransition: ActivityTransition?) {
        startActivity(intent)
        applyTransition(activityTransition)
    }

    fun applyTransition(activityTransition: ActivityTransition?) {
        // A null transition does nothing, so the system default animation stays. Otherwise its
        // enter and exit animations replace the pending ones.
        activityTransition?.apply {
            activity.overridePendingTransition(enterAnim, exitAnim)
        }
    }

    /**
     * The title is always the generic privacy statement string, whatever the url. No transition
     * override is applied.
     */
    fun openPrivacyWebPage(url: String) = startActivity(
            WebPageActivity.createIntent(activity, url, activity.getString(R.string.privacy_statement))
    )

}
