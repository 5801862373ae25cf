/*
 * Supplies the option lists for the video workout filter sheet. Categories and intensities are
 * read straight from a raw query over video workouts, then deduplicated and sorted through a
 * TreeSet. Each one becomes a BottomSheetFilterOptionItem with a localized label, while equipment
 * is handed off to the equipment repository. Both injected fields must be set before any method is
 * called, which Dagger does when it builds the instance.
 */
package velrato.android.features.vod.presentation.screen.overview.model

import android.database.Cursor
import velrato.android.common.extensions.mapRows
import velrato.android.activity_core.domain.model.activitydefinition.ActivityCategory
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.operation.RawDatabaseOperation
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.ui.activity.domain.repository.ActivityQueryBuilder
import velrato.android.ui.activity.presentation.screen.activity.browser.filter.equipment.model.ActivityFilterEquipmentItemRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.TreeSet
import javax.inject.Inject

class VideoWorkoutClubFilterInteractor @Inject constructor() {

    @Inject
    lateinit var activityFilterEquipmentItemRepository: ActivityFilterEquipmentItemRepository

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    suspend fun getCategoryFilterOptions(): List<BottomSheetFilterOptionItem> {
        val sql = ActivityQueryBuilder(ActivityQueryBuilder.ResultType.VIDEO_WORKOUT).buildSql()

        val categories = (RawDatabaseOperation(sql).execute() as Cursor).mapRows {
            ActivityCategory.fromId(CursorHelper.getString(it, "category"))
        }

        val categoryComparator = compareBy<ActivityCategory> { it.nameResId }

        // Ordering is by resource id, not by label text, and categories that share a nameResId
        // collapse into one; the resource id also serves as the option id.
        return TreeSet<ActivityCategory>(categoryComparator).apply { addAll(categories.filterNotNull()) }.map {
            BottomSheetFilterOptionItem(it.nameResId.toLong(), resourceRetriever.getString(it.nameResId))
        }
    }

    suspend fun getIntensityFilterOptions(): List<BottomSheetFilterOptionItem> = withContext(Dispatchers.IO) {
        val sql = ActivityQueryBuilder(ActivityQueryBuilder.ResultType.VIDEO_WORKOUT).buildSql()
        val allValues = Difficulty.values()

        val intensities = (RawDatabaseOperation(sql).execute() as Cursor).mapRows {
            CursorHelper.getInt(it, "difficulty")
        }

        // For rows 2, 0, 2 the set is {0, 2}, giving two options in ascending index order; every
        // stored value must be below Difficulty.values().size.
        TreeSet<Int>().apply {
            addAll(intensities)
        }.map {
            // The stored difficulty is an index into Difficulty.values()
            val enumValue = allValues[it]

            BottomSheetFilterOptionItem(enumValue.id.toLong(), resourceRetriever.getString(enumValue.titleResId))
        }
    }

    /**
     * Unlike the other two, this returns the repository's equipment items as they are, built from
     * the equipment-list query for video workouts.
     */
    suspend fun getEquipmentFilterOptions(): List<FilterEquipmentItem> {
        return activityFilterEquipmentItemRepository.findEquipmentList(
            ActivityQueryBuilder(ActivityQueryBuilder.ResultType.EQUIPMENT_LIST_VIDEO_WORKOUT)
        )
    }
}
