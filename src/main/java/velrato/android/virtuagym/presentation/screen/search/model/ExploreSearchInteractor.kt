/*
 * Builds the explore search results by asking each feature the club has enabled for matches to a
 * query. Each section becomes a header followed by at most three results. Sections run one after
 * another on the IO dispatcher, and each section's latest items are kept in a map keyed by header
 * type. After every section except challenges is refreshed, the map is flattened into one ordered
 * list and published to LiveData. Challenges are then fetched after a short debounce and published
 * a second time, so a club with challenges gets two emissions per search. The cached events, the
 * map and the last query time persist between searches.
 */
package velrato.android.virtuagym.presentation.screen.search.model

import androidx.lifecycle.MutableLiveData
import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.common.data.Language
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutFilter
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutRetrieveInteractor
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItemRepository
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListHeaderItem.HeaderType
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListResultItem.ResultType
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutPreviewRetrieveInteractor
import velrato.android.virtuagym.presentation.widget.card.explore.event.model.EventExploreItemInteractor
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.rx1.await
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.math.ceil

/**
 * The constructor is empty and every dependency is field-injected, so search and searchHint can
 * only run after the injector has set these lateinit properties; touching one earlier throws
 * UninitializedPropertyAccessException.
 */
class ExploreSearchInteractor @Inject constructor() {
    @Inject
    lateinit var activityRepository: ActivityBrowserItemRepository

    @Inject
    lateinit var workoutInteractor: WorkoutPreviewRetrieveInteractor

    @Inject
    lateinit var challengeRequester: ChallengeRequester

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var eventExploreItemInteractor: EventExploreItemInteractor

    @Inject
    lateinit var videoInteractor: VideoWorkoutRetrieveInteractor

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Set at the start of every search and read again after the challenge delay, so a search that
     * is still running can tell whether a newer one has started since.
     */
    private var lastQueryTime: Long = 0
    /**
     * Starts with an empty query and no items, so an observer that attaches before any search
     * receives an empty list rather than nothing.
     */
    private val resultLiveData: MutableLiveData<Result> = MutableLiveData(Result("", emptyList()))

    /**
     * Carries the query next to its items, so an observer can tell which query a given emission
     * answers.
     */
    class Result(
        val query: String,
        val items: List<ListItem>
    )

    /**
     * Holds the last computed items for each section and starts with every key present and empty.
     * A section whose feature is disabled is never reassigned and keeps this empty list. A section
     * that is skipped in a later search keeps its previous items, as the challenge debounce does.
     */
    private val headerItems: MutableMap<HeaderType, List<ListItem>> = mutableMapOf(
        HeaderType.CLASS to listOf(),
        HeaderType.VIDEO_WORKOUT_CLUB to listOf(),
        HeaderType.VIDEO_WORKOUT_VOD to listOf(),
        HeaderType.ACTIVITY to listOf(),
        HeaderType.WORKOUT to listOf(),
        HeaderType.CHALLENGE to listOf(),
    )

    /**
     * Loaded on the first search that reaches the class section and reused for every later query.
     * Class matching is therefore done locally against this snapshot and never refreshed while
     * this instance lives.
     */
    private lateinit var upcomingEvents: List<ScheduleEvent>

    /**
     * Hands out the mutable instance itself rather than a read-only LiveData.
     */
    fun getResult(): MutableLiveData<Result> = resultLiveData

    /**
     * Publishes through LiveData.value, which must be set on the main thread, so callers need to
     * invoke this from a main-thread coroutine; each withContext returns to that caller context.
     * Sections are awaited in order, so a slow source delays every section after it.
     */
    suspend fun search(query: String) {
        lastQueryTime = System.currentTimeMillis()

        if (clubFeatures.hasSchedule()) {
            headerItems[HeaderType.CLASS] = withContext(Dispatchers.IO) {
                // getEvents is only called while the cache is empty, so a failure here propagates
                // out of search and the next search tries again.
                if (!::upcomingEvents.isInitialized) upcomingEvents = eventExploreItemInteractor.getEvents(false, null)
                // Events with no activity definition are dropped. Matching is case-insensitive on
                // the definition name, its search text, the location or any instructor name. An
                // empty query matches every remaining event because contains("") is true.
                val filteredEvents = upcomingEvents.filter { event ->
                    val activityDefinition = event.activityDefinition ?: return@filter false
                    activityDefinition.name.contains(query, true)
                        || activityDefinition.search.contains(query, true)
                        || event.locationName?.contains(query, true) == true
                        || event.instructors.any { it.name.contains(query, true) }
                }

                // Sorts by whether the definition name itself matches, true before false, because
                // b is compared against a. The sort is stable, so the fetched order is otherwise
                // kept. Example: if event A matches only by instructor and event B matches by
                // name, B comes first.
                fun List<ScheduleEvent>.prioritizeActivityDefinitionName() = sortedWith { a: ScheduleEvent, b: ScheduleEvent ->
                    b.matchesQuery(query).compareTo(a.matchesQuery(query))
                }

                // Sorting happens before mapToListItems trims the list, so only the three
                // best-ranked events are shown.
                mapToListItems(filteredEvents.prioritizeActivityDefinitionName(),
                    createHeaderItem = {
                        ExploreSearchListHeaderItem(
                            resourceRetriever.getString(R.string.classes),
                            if (!clubFeatures.isClassSubtitleHidden()) resourceRetriever.getString(R.string.explore_search_classes_subtitle) else null,
                            true,
                            HeaderType.CLASS
                        )
                    },
                    createResultItem = { event: ScheduleEvent ->
                        val activityDefinition = event.activityDefinition!!

                        ExploreSearchListResultItem(
                            HeaderType.CLASS,
                            ResultType.CLASS,
                            null,
                            null,
                            activityDefinition.id,
                            imageUrl = loadActivityThumbnail(activityDefinition.thumbnailImageId ?: ""),
                            topText = activityDefinition.name,
                            middleText = "",
                            bottomText = if (!clubFeatures.isActivityTitleHidden()) activityDefinition.category?.let {
                                // The category name is shown unless the club hides activity
                                // titles; with a hidden title or no category the line is an empty
                                // string.
                                resourceRetriever.getString(it.nameResId)
                            } ?: "" else "",
                            isPro = false
                        )
                    }
                )
            }
        }

        // The club video source is asked for three items. mapToListItems would cap the list at
        // three anyway.
        if (clubFeatures.hasVideoWorkouts()) {
            headerItems[HeaderType.VIDEO_WORKOUT_CLUB] = withContext(Dispatchers.IO) {
                val filter = VideoWorkoutFilter(query)

                mapToListItems(
                    videoInteractor.getVideos(VideoWorkoutContentType.CLUB_VIDEO, filter, false, 3),
                    createHeaderItem = {
                        ExploreSearchListHeaderItem(
                            resourceRetriever.getString(R.string.video_workouts),
                            null,
                            true,
                            HeaderType.VIDEO_WORKOUT_CLUB
                        )
                    }, createResultItem = { videoWorkout ->
                        ExploreSearchListResultItem(
                            HeaderType.VIDEO_WORKOUT_CLUB,
                            ResultType.VIDEO_WORKOUT_CLUB,
                            null,
                            null,
                            videoWorkout.videoId,
                            imageUrl = videoWorkout.thumbUrl,
                            topText = videoWorkout.name,
                            middleText = "",
                            bottomText = videoWorkout.subtitle,
                            isPro = videoWorkout.isProOnly
                        )
                    }
                )
            }
        }

        // Logged-out users always see the video section; logged-in users see it only when the club
        // has videos.
        if (!userDetails.isLoggedIn || clubFeatures.hasVideos()) {
            headerItems[HeaderType.VIDEO_WORKOUT_VOD] = withContext(Dispatchers.IO) {
                val filter = VideoWorkoutFilter(query)

                mapToListItems(
                    videoInteractor.getVideos(VideoWorkoutContentType.VOD_VIDEO, filter, false, 3),
                    createHeaderItem = {
                        ExploreSearchListHeaderItem(
                            resourceRetriever.getString(R.string.videos),
                            null,
                            true,
                            HeaderType.VIDEO_WORKOUT_VOD
                        )
                    }, createResultItem = { videoWorkout ->
                        val showBadge = when {
                            // The badge ignores the video's own flag. A logged-in user sees it
                            // when the club offers no trial, and a logged-out user sees it when
                            // not a pro user.
                            userDetails.isLoggedIn -> !clubFeatures.isTrialAvailable()
                            else -> !userDetails.isProUser
                        }

                        ExploreSearchListResultItem(
                            HeaderType.VIDEO_WORKOUT_VOD,
                            ResultType.VIDEO_WORKOUT_VOD,
                            null,
                            null,
                            videoWorkout.videoId,
                            imageUrl = videoWorkout.thumbUrl,
                            topText = videoWorkout.name,
                            middleText = "",
                            bottomText = videoWorkout.subtitle,
                            isPro = showBadge
                        )
                    }
                )
            }
        }

        // The result mapping dereferences thumbnailImageId and title with !!, so an item missing
        // either throws NullPointerException. That exception leaves search before anything is
        // published.
        if (clubFeatures.hasActivities()) {
            headerItems[HeaderType.ACTIVITY] = withContext(Dispatchers.IO) {
                mapToListItems(
                    activityRepository.loadItems(query, null, setOf("all_equipment"), emptyList(), false, 1),
                    createHeaderItem = {
                        ExploreSearchListHeaderItem(
                            resourceRetriever.getString(R.string.activities),
                            null,
                            true,
                            HeaderType.ACTIVITY
                        )
                    },
                    createResultItem = { activityBrowserItem ->
                        ExploreSearchListResultItem(
                            HeaderType.ACTIVITY,
                            ResultType.ACTIVITY,
                            null,
                            null,
                            activityBrowserItem.activityDefinitionRemoteId,
                            imageUrl = loadActivityThumbnail(activityBrowserItem.thumbnailImageId!!),
                            topText = activityBrowserItem.title!!,
                            middleText = activityBrowserItem.equipment ?: "",
                            bottomText = activityBrowserItem.getSubtitle(),
                            isPro = activityBrowserItem.isPro
                        )
                    }
                )
            }
        }

        // The workout source returns an RxJava 1 type, which is suspended on with the kotlinx rx1
        // await bridge inside the IO context.
        if (clubFeatures.hasWorkouts()) {
            headerItems[HeaderType.WORKOUT] = withContext(Dispatchers.IO) {
                val filter = WorkoutFilter(query)

                mapToListItems(
                    workoutInteractor.retrieve(filter, false).await(),
                    createHeaderItem = {
                        ExploreSearchListHeaderItem(resourceRetriever.getString(R.string.workouts), null, true, HeaderType.WORKOUT)
                    },
                    createResultItem = { workout ->
                        ExploreSearchListResultItem(
                            HeaderType.WORKOUT,
                            ResultType.WORKOUT,
                            null,
                            workout.id,
                            null,
                            imageUrl = loadActivityThumbnail(workout.image ?: ""),
                            topText = workout.name,
                            middleText = "",
                            bottomText = workout.subtitle,
                            isPro = workout.isPro
                        )
                    }
                )
            }
        }

        // First emission: every section except challenges is fresh, and the challenge section
        // still shows whatever the previous search left there.
        publishResults(query)

        // Without challenges no second emission happens, and the challenge section stays empty.
        if (!clubFeatures.hasChallenges()) {
            return
        }

        headerItems[HeaderType.CHALLENGE] = withContext(Dispatchers.IO) {
            // Debounce: if a newer search started during the delay, keep the previous challenge results
            // instead of sending another request.
            delay(250)

            // The delay is measured against the latest search start, not this one. Example: search
            // A starts at t=0 and B at t=100. A wakes at t=250, sees 150 < 250, and keeps the
            // earlier challenge items.
            if (System.currentTimeMillis() - lastQueryTime < 250) {
                // The !! holds because the map is created with a CHALLENGE entry and only ever
                // reassigned with non-null lists.
                return@withContext headerItems[HeaderType.CHALLENGE]!!
            }

            // If the request fails, the previous challenge items are kept, so the second emission
            // repeats the first for that section.
            try {
                getChallengeListItems(query)
            } catch (error: Throwable) {
                headerItems[HeaderType.CHALLENGE]!!
            }
        }

        // Second emission, which adds the challenge section at the end in both orderings.
        publishResults(query)
    }

    /**
     * Looks only at the definition name, unlike the filter, which also accepts search text,
     * location and instructors; those broader matches sort after name matches.
     */
    private fun ScheduleEvent.matchesQuery(query: String) = activityDefinition != null
        && activityDefinition!!.name.contains(query, true)

    /**
     * Every thumbnail goes through the same 180x180 activity quality path, including workout and
     * challenge images. Callers pass an empty string when an id is missing.
     */
    private fun loadActivityThumbnail(url: String) = imageLoader.buildThumbUrl(url, ImageQualityPath.ACTIVITY_THUMB_180_180)

    /**
     * Logged-out users see activities before the video section, while logged-in users see videos
     * first; the other sections keep the same position in both orders.
     */
    private fun publishResults(query: String) {
        val orderedIndexedValues = when {
            userDetails.isLoggedIn -> listOf(
                HeaderType.CLASS,
                HeaderType.VIDEO_WORKOUT_CLUB,
                HeaderType.VIDEO_WORKOUT_VOD,
                HeaderType.ACTIVITY,
                HeaderType.WORKOUT,
                HeaderType.CHALLENGE
            )
            else -> listOf(
                HeaderType.CLASS,
                HeaderType.VIDEO_WORKOUT_CLUB,
                HeaderType.ACTIVITY,
                HeaderType.VIDEO_WORKOUT_VOD,
                HeaderType.WORKOUT,
                HeaderType.CHALLENGE
            )
        }

        // Sections are concatenated in the chosen order, and a section with no items adds nothing,
        // not even its header.
        resultLiveData.value = Result(query, orderedIndexedValues.map { headerType -> headerItems[headerType] ?: listOf() }.flatten())
    }

    /**
     * Days left are derived by dividing remainingTime by 3600 and rounding up, then dividing those
     * hours by 24 and rounding up again. Example: 90000 gives 25 hours and then 2 days; 3600 gives
     * 1 hour and then 1 day. A result of zero or less leaves the bottom text empty.
     */
    private suspend fun getChallengeListItems(query: String): List<ListItem> {
        val challenges = challengeRequester.search(query, 1, userDetails.clubId, userDetails.localMemberId, 3).await()

        return mapToListItems(
            challenges,
            createHeaderItem = {
                ExploreSearchListHeaderItem(resourceRetriever.getString(R.string.challenges), null, true, HeaderType.CHALLENGE)
            },
            createResultItem = { challenge ->
                val hoursLeft = ceil(challenge.remainingTime().toFloat() / 3600).toInt()
                val daysLeft = ceil(hoursLeft / 24f).toInt()

                ExploreSearchListResultItem(
                    HeaderType.CHALLENGE,
                    ResultType.CHALLENGE,
                    null,
                    null,
                    challenge.id,
                    imageUrl = loadActivityThumbnail(challenge.imageUrl ?: ""),
                    topText = challenge.name,
                    middleText = "",
                    bottomText = if (daysLeft > 0) resourceRetriever.getPluralStringWithArgs(R.plurals.x_days_left, daysLeft, daysLeft) else "",
                    isPro = challenge.isPro
                )
            }
        )
    }

    /**
     * Recomputed on every read from the current club features, and null when no searchable feature
     * is enabled.
     */
    val searchHint: String?
        get() {
            val searchHintParts = mutableListOf<Int>()

            if (clubFeatures.hasSchedule()) {
                searchHintParts += R.string.classes
            }

            if (clubFeatures.hasVideos()) {
                searchHintParts += R.string.videos
            }

            if (clubFeatures.hasWorkouts()) {
                searchHintParts += R.string.workouts
            }

            if (clubFeatures.hasVideoWorkouts()) {
                searchHintParts += R.string.video_workouts
            }

            if (clubFeatures.hasActivities()) {
                searchHintParts += R.string.activities
            }

            if (clubFeatures.hasChallenges()) {
                searchHintParts += R.string.challenges
            }

            // Lowercased with the app's default locale rather than the device locale, so the names
            // read as part of a sentence.
            val firstHalfPart = searchHintParts.map {
                resourceRetriever.getString(it).lowercase(Language.defaultLocale)
            }
            // With two or more parts, only the first name is passed to the format string, so the
            // order of the checks above decides which one appears. Example: with schedule and
            // workouts enabled, the lowercased classes string is used.
            return when (firstHalfPart.size) {
                0 -> null
                1 -> resourceRetriever.getFormattedString(R.string.explore_search_hint_one, firstHalfPart[0])
                else -> resourceRetriever.getFormattedString(R.string.explore_search_hint_two_and_more, firstHalfPart[0])
            }
        }

    /**
     * Shared by every section, so each section has the same shape: a header only when there is at
     * least one result, followed by at most three results.
     */
    fun <Key> mapToListItems(
        list: List<Key>,
        createHeaderItem: (() -> ExploreSearchListHeaderItem),
        createResultItem: ((Key) -> ExploreSearchListResultItem)
    ): List<ListItem> {
        // An empty source yields no header, which is how a section disappears from the published
        // list.
        if (list.isEmpty()) {
            return mutableListOf()
        }

        val result = mutableListOf<ListItem>()
        result += createHeaderItem()
        // Only the first three source items are mapped, so createResultItem never runs for the
        // rest.
        result += list.take(3).map { createResultItem(it) }

        return result
    }
}
