/*
 * Builds the schedule screen's filter state: the ids the user has chosen, held in filterModel, and
 * the selectable bottom-sheet items for each FilterType, held in filterOptions. loadFilterOptions
 * first picks the starting selection, which is a preset, the ids saved for the club in
 * preferences, or whatever is already held. It then fetches the club's available options and
 * passes the result through the four prepare methods. Each prepare method trims the held selection
 * to ids the server still offers and rebuilds one filterOptions entry, marking items selected from
 * that trimmed list. Callers read both mutable fields after loadFilterOptions returns.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.model

import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import velrato.android.common.extensions.blockingValue
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.schedule.jsonmodel.ScheduleFilterJsonModel
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException

class ScheduleFilterInteractor @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var apiClient: RetrofitApiClient

    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    @Inject
    lateinit var scheduleFilterPrefsInteractor: ScheduleFilterPrefsInteractor

    /**
     * Once this is true, later loads for the user's own club without a preset keep the current
     * filterModel instead of reloading the saved ids from preferences.
     */
    var isFilterModified = false
    /**
     * Holds one entry per FilterType, and each prepare method replaces its entry wholesale.
     * Entries stay as they were when the fetch fails or returns no result.
     */
    var filterOptions = mutableMapOf<FilterType, List<BottomSheetFilterOptionItem>>()
    /**
     * Holds the selection being edited; the prepare methods replace its id lists with trimmed
     * copies.
     */
    var filterModel = ScheduleFilterModel()

    suspend fun loadFilterOptions(clubId: Long, presetFilter: ScheduleFilterModel?) {
        val userClubId = userDetails.clubId
        // A clubId of zero or below means the user's own club; for example, clubId 0 with
        // userClubId 12 gives 12.
        val finalClubId = if (clubId > 0) clubId else userClubId

        // Saved preferences are read only for the user's own club, so for any other club the
        // current filterModel is kept and only marked as modified.
        if (finalClubId != userClubId) {
            isFilterModified = true
        } else if (null != presetFilter) {
            isFilterModified = true
            filterModel = presetFilter
        } else if (!isFilterModified) {
            filterModel = ScheduleFilterModel().apply {
                // "event_types" is the key for schedule category ids, the same key that
                // ScheduleFilterModel parses from its parameter string.
                scheduleCategoryIds = scheduleFilterPrefsInteractor.getFilterIds(userClubId, "event_types")
                activityIds = scheduleFilterPrefsInteractor.getFilterIds(userClubId, "activity_ids")
                instructorMemberIds = scheduleFilterPrefsInteractor.getFilterIds(userClubId, "instructor_member_ids")
                locationIds = scheduleFilterPrefsInteractor.getFilterIds(userClubId, "location_ids")
            }
        }

        try {
            // Any failure other than cancellation is swallowed, so filterOptions and the selection
            // stay as they were before this call.
            val response = apiClient.scheduleApiClient.getScheduleFilterOptions(finalClubId)
            if (response.isSuccessful) {
                response.body()?.result?.let {
                    // Each prepare call changes only its own id list in filterModel and its own
                    // key in filterOptions.
                    prepareScheduleFilter(it)
                    prepareActivityFilter(it)
                    prepareInstructorFilter(it)
                    prepareLocationFilter(it)
                }
            }
        } catch (cancellation: CancellationException) {
            // Rethrown so that coroutine cancellation still propagates instead of being swallowed
            // by the catch-all below.
            throw cancellation
        } catch (throwable: Throwable) {
            // no-op
        }
    }

    /**
     * Needs at least two offered activities to show a filter. For example, selected [3, 7] with
     * offered [1, 3, 5] leaves activityIds [3]. Options come from local activity definitions
     * looked up by remote id and sorted by name, so an offered id with no stored definition yields
     * no option.
     */
    suspend fun prepareActivityFilter(filter: ScheduleFilterJsonModel) {
        val activityIdsFromDiff = filter.activities.map { it.activity_id }
        if (activityIdsFromDiff.size <= 1) {
            filterModel.activityIds = listOf()
            filterOptions[FilterType.ACTIVITY] = listOf()
            return
        }

        // Only keep the already selected activity ids that are still in the available list.
        filterModel.apply {
            activityIds = activityIds.toMutableList().apply {
                retainAll(activityIdsFromDiff)
            }
        }

        filterOptions[FilterType.ACTIVITY] = activityDefinitionRepository
            .findByRemoteIds(activityIdsFromDiff).blockingValue()
            .sortedBy { it.name }
            .map {
                BottomSheetFilterOptionItem(
                    uniqueId = it.remoteId,
                    name = it.name,
                    isSelected = filterModel.activityIds.contains(it.remoteId)
                )
            }
    }

    /**
     * Follows the same pattern as the activity filter, but builds items from the server data
     * itself, sorting instructors by name before mapping them.
     */
    fun prepareInstructorFilter(filter: ScheduleFilterJsonModel) {
        val finalInstructors = mutableListOf<BottomSheetFilterOptionItem>()
        val instructors = filter.instructors.sortedBy { it.name }
        if (instructors.size > 1) {
            filterModel.apply {
                instructorMemberIds = instructorMemberIds.toMutableList().apply {
                    retainAll(instructors.map { it.member_id })
                }
            }
            instructors.map {
                // The image is the picture and the name is shown beside it, with a neutral
                // placeholder image.
                finalInstructors.add(
                    BottomSheetFilterOptionItem(
                        uniqueId = it.member_id,
                        imageId = it.picture,
                        imageFallbackResId = R.drawable.ic_gender_neutral,
                        name = it.name,
                        isSelected = filterModel.instructorMemberIds.contains(it.member_id)
                    )
                )
            }
        } else {
            // With one or no instructor, any held selection is dropped and the option list stays
            // empty.
            filterModel.instructorMemberIds = listOf()
        }
        filterOptions[FilterType.INSTRUCTOR] = finalInstructors.toList()
    }

    fun prepareLocationFilter(filter: ScheduleFilterJsonModel) {
        val finalLocations = mutableListOf<BottomSheetFilterOptionItem>()
        val locations = filter.locations.sortedBy { it.name }
        if (locations.size > 1) {
            filterModel.apply {
                locationIds = locationIds.toMutableList().apply {
                    // Location ids are converted with toLong both when trimming the selection and
                    // when checking which items are selected.
                    retainAll(locations.map { it.id.toLong() })
                }
            }
            locations.map {
                it.apply {
                    finalLocations.add(
                        BottomSheetFilterOptionItem(
                            uniqueId = id.toLong(),
                            name = name,
                            isSelected = filterModel.locationIds.contains(id.toLong())
                        )
                    )
                }
            }
        } else {
            filterModel.locationIds = listOf()
        }
        filterOptions[FilterType.LOCATION] = finalLocations.toList()
    }

    fun prepareScheduleFilter(filter: ScheduleFilterJsonModel) {
        val finalSchedules = mutableListOf<BottomSheetFilterOptionItem>()
        // Schedules with a non-zero deleted flag are dropped before counting, so one live schedule
        // plus any number of deleted ones still clears the selection and gives an empty list.
        val schedules = filter.schedules.filter { it.deleted == 0 }.sortedBy { it.name }
        if (schedules.size > 1) {
            filterModel.apply {
                scheduleCategoryIds = scheduleCategoryIds.toMutableList().apply {
                    retainAll(schedules.map { it.schedule_id })
                }
            }

            schedules.map {
                finalSchedules.add(
                    BottomSheetFilterOptionItem(
                        uniqueId = it.schedule_id,
                        name = it.name,
                        isSelected = filterModel.scheduleCategoryIds.contains(it.schedule_id)
                    )
                )
            }
        } else {
            filterModel.scheduleCategoryIds = listOf()
        }
        filterOptions[FilterType.SCHEDULE_CATEGORY] = finalSchedules.toList()
    }

    /**
     * Gives each filter category a string tag plus resource ids for its title, its count plural
     * and its "all" label.
     */
    enum class FilterType(
        val technicalValue: String,
        @StringRes val filterTitleResId: Int,
        @PluralsRes val pluralResId: Int,
        @StringRes val allResId: Int,
    ) {
        SCHEDULE_CATEGORY(
            "schedule", R.string.schedule_filter_title_schedule_category, R.plurals.schedule_plurals,
            R.string.all_schedules
        ),
        ACTIVITY(
            "activity", R.string.schedule_filter_title_activities, R.plurals.activity_only_text,
            R.string.all_activities
        ),
        INSTRUCTOR(
            "instructor", R.string.schedule_filter_title_instructors, R.plurals.schedule_instructors,
            R.string.all_instructors
        ),
        LOCATION(
            "location", R.string.schedule_filter_title_locations, R.plurals.location_plurals,
            R.string.all_locations
        )
    }
}
