package velrato.android.common.domain.model.foodplan

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight

/** The user's nutrition plan for a period: the daily calories and macronutrients to aim for. */
data class FoodPlan(
    val localId: Long?,
    val serverId: Long,
    val userId: Int,
    val diet: Diet,
    val prefWeight: Weight,
    val calories: Int,
    val protein: Int,
    val fats: Int,
    val carbs: Int,
    val dailyNeed: Int,
    val startDate: Timestamp,
    val endDate: Timestamp,
    val workhours: Int,
    val workdays: Int,
    val sleeptime: Int,
    val activeType: Int,
    val workType: Int,
    val dirty: Boolean,
    val timestampCreated: Timestamp,
    val timestampEdit: Timestamp
)
