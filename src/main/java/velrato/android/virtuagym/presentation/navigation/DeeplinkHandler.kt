/*
 * Turns an app link into navigation. The path segments are normalised first. The rebuilt path is
 * then matched by prefix against the PATH_ constants in a fixed order, and the first match opens a
 * screen through Navigator, hands off to FoodAppNavigator, or posts to DeeplinkBus for the home
 * screen. Challenge and schedule links only match when the club has those features. A link that
 * matches no branch opens as a web page if its scheme is http or https. Any other link does
 * nothing.
 */
package velrato.android.virtuagym.presentation.navigation

import android.content.Context
import android.net.Uri
import app.deeplink.actions.PlanDefinitionDeeplinkAction
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.navigation.ExternalActionHandler
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import javax.inject.Inject

/**
 * Opens the screen an app link points at, by the first segment of its path; links it does not
 * know open as a web page.
 */
class DeeplinkHandler @Inject constructor() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var foodAppNavigator: FoodAppNavigator

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var deeplinkBus: DeeplinkBus

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    fun handleDeeplink(uri: Uri) {
        // The app's own links put "/fitness" before the path, and the schedule under "/club": "/fitness/club/schedule".
        val segments = uri.pathSegments.dropWhile { it == "fitness" }.let { if (it.take(2) == listOf("club", "schedule")) it.drop(1) else it }
        val path = segments.joinToString("/", "/")
        // The id, when given, is the segment after the supported path: "/challenge/12".
        val id = segments.getOrNull(1)?.toLongOrNull()
        when {
            // Matching is by prefix and stops at the first hit. A "/challenge" link at a club
            // without challenges skips this branch; because no later prefix matches it, it falls
            // through to the web-page branch when its scheme is http or https.
            path.startsWith(PATH_CHALLENGE) && clubFeatures.hasChallenges() ->
                if (id != null) navigator.openChallengeDetailById(id) else navigator.openChallengeOverview()
            path.startsWith(PATH_SCHEDULE) && clubFeatures.hasSchedule() ->
                segments.getOrNull(1)?.let { navigator.openScheduleEventDetail(it, userDetails.clubId) }
                    ?: navigator.openScheduleWithPreset()
            path.startsWith(PATH_WORKOUT) ->
                if (id != null) openPlanDefinition(id) else navigator.openWorkoutOverview(Timestamp.now())
            path.startsWith(PATH_GROUP) ->
                if (id != null) navigator.openGroupDetail(id.toInt()) else navigator.openGroupOverview()
            path.startsWith(PATH_PROFILE) ->
                if (id != null) navigator.openUserProfile(id.toInt()) else navigator.openUserProfile()
            path.startsWith(PATH_NUTRITION) -> foodAppNavigator.openFoodApp()
            path.startsWith(PATH_CLUB) -> navigator.openClubDetail()
            path.startsWith(PATH_SETTINGS) -> navigator.openSettings()
            path.startsWith(PATH_MY_SERVICES) -> navigator.openAccountInformation()
            path.startsWith(PATH_ACTIVITY_SEARCH) -> navigator.openActivityBrowser(ActivityFlowConfig.Builder().build())
            path.startsWith(PATH_CALENDAR) -> navigator.openDiary(null, null)
            // The progress navigator's way back is the progress overview.
            path.startsWith(PATH_PROGRESS_TRACKER) -> navigator.navigateBack()
            path.startsWith(PATH_QR_SCANNER) -> navigator.openQrCapture(Timestamp.now())
            // The home screen connects to the club's Wi-Fi or virtual cycling network.
            path.startsWith(PATH_WIFI) -> deeplinkBus.postMerakiWifi(id?.toInt() ?: 0)
            path.startsWith(PATH_VIRTUAL_CYCLING) -> deeplinkBus.postVirtualCycling(id?.toInt() ?: 0)
            // Opened with an empty title. The when has no else, so a link with a non-web scheme
            // and an unknown path is ignored.
            uri.scheme == "http" || uri.scheme == "https" -> openWebLink(uri.toString(), "")
        }
    }

    /**
     * Shows the linked workout when it is stored here, else opens the workout overview.
     */
    private fun openPlanDefinition(remoteId: Long) {
        // The lookup runs on the io scheduler and the result is delivered on the main thread. A
        // failed lookup reaches PlanDefinitionDeeplinkAction as null rather than as an error.
        planDefinitionRepository.selectByRemoteId(remoteId)
            .onErrorReturn { null }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PlanDefinitionDeeplinkAction(this))
    }

    fun openWebLink(url: String, title: String) {
        navigator.openWebPage(url, title)
    }

    companion object {
        const val PATH_CHALLENGE = "/challenge"
        const val PATH_SCHEDULE = "/schedule"
        const val PATH_WORKOUT = "/workout"
        const val PATH_GROUP = "/group"
        const val PATH_PROFILE = "/profile"
        const val PATH_NUTRITION = "/nutrition"
        const val PATH_CLUB = "/club"
        const val PATH_SETTINGS = "/settings"
        const val PATH_WIFI = "/wifi"
        const val PATH_VIRTUAL_CYCLING = "/virtualcycling"
        const val PATH_MY_SERVICES = "/myservices"
        const val PATH_ACTIVITY_SEARCH = "/activity/search"
        const val PATH_CALENDAR = "/calendar"
        const val PATH_PROGRESS_TRACKER = "/progresstracker"
        const val PATH_QR_SCANNER = "/qrscanner"
        const val PATH_FITNESS = "/fitness"

        /**
         * Lists every prefix constant, including the "/fitness" prefix that handleDeeplink strips
         * rather than routes.
         */
        val supportedPaths = listOf(
            PATH_CHALLENGE, PATH_SCHEDULE, PATH_WORKOUT, PATH_GROUP, PATH_PROFILE, PATH_NUTRITION, PATH_CLUB, PATH_SETTINGS,
            PATH_WIFI, PATH_VIRTUAL_CYCLING, PATH_MY_SERVICES, PATH_ACTIVITY_SEARCH, PATH_CALENDAR, PATH_PROGRESS_TRACKER, PATH_QR_SCANNER,
            PATH_FITNESS
        )
    }
}
