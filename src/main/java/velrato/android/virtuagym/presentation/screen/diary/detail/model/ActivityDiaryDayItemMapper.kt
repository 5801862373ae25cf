/*
 * Turns one joined activity and definition cursor row into an ActivityDiaryDayItem for the diary
 * day list. ActivityMapper first parses the row into an Activity. The definition columns of the
 * same row then build the ActivityEditableData, and the item is filled from both plus further
 * columns. Helpers such as getName and getThumbnail come from the ActivityItemMapper base class,
 * and the current display density is read again on every call.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.model

import android.database.Cursor
import android.text.TextUtils
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.ui.activity.domain.model.activity.ExternalOriginResources
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityItemMapper
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class ActivityDiaryDayItemMapper @Inject constructor() :
    ActivityItemMapper(),
    Mapper.CursorMapper<ActivityDiaryDayItem> {

    @Inject lateinit var activityMapper: ActivityMapper
    @Inject lateinit var displayDensityInteractor: TrainingSettingsDisplayDensityInteractor

    /**
     * Columns are looked up by name, so the query must expose difficulty, usesweights,
     * hasdistance, readonly, met, club_id, plan_instance_local_id and plan_instance_remote_id
     * under exactly these names.
     */
    override fun fromCursor(cursor: Cursor): ActivityDiaryDayItem {
        val activity = activityMapper.fromCursor(cursor)

        // The editable data pairs the parsed activity with a flow configuration built from builder
        // defaults and the definition values read from this same row.
        val activityEditableData = ActivityEditableData.create(
            ActivityFlowConfig.Builder().build(),
            activity,
            ActivityEditableData.DefinitionInfo(
                getActivityDefinitionId(cursor),
                getName(cursor),
                Type.fromId(getActivityType(cursor)),
                Difficulty.fromId(CursorHelper.getInt(cursor, "difficulty")),
                isPro(cursor),
                CursorHelper.getBoolean(cursor, "usesweights"),
                CursorHelper.getBoolean(cursor, "hasdistance"),
                getThumbnail(cursor),
                CursorHelper.getBoolean(cursor, "readonly"),
                CursorHelper.getFloat(cursor, "met"),
                CursorHelper.getLong(cursor, "club_id")
            )
        )

        // Arguments are positional and must follow the ActivityDiaryDayItem constructor order. The
        // future flag compares the start of the activity's day with now, so an activity later
        // today is not future: a timestamp at 18:00 today starts at 00:00 today, which is not
        // after the current time.
        return ActivityDiaryDayItem(
            getActivityId(cursor),
            getActivityDefinitionId(cursor),
            getThumbnail(cursor),
            R.drawable.ic_activity_default,
            getName(cursor),
            getEquipment(cursor),
            !TextUtils.isEmpty(CursorHelper.getString(cursor, ActivityTable.externalOriginColumn)),
            ExternalOrigin.fromTechnicalName(CursorHelper.getString(cursor, ActivityTable.externalOriginColumn))?.let {
                // Runs only when fromTechnicalName returns a non-null origin; otherwise the icon
                // argument is null.
                ExternalOriginResources.getIconResource(it)
            },
            Timestamp.Factory.fromMillis(CursorHelper.getLong(cursor, ActivityTable.timestampColumn)).startOfDay()
                .isAfter(Timestamp.Factory.now()),
            CursorHelper.getBoolean(cursor, ActivityTable.doneColumn),
            isPro(cursor),
            getActivityType(cursor),
            CursorHelper.getBoolean(cursor, "usesweights"),
            CursorHelper.getBoolean(cursor, "hasdistance"),
            activity,
            CursorHelper.getLong(cursor, "plan_instance_local_id"),
            CursorHelper.getLong(cursor, "plan_instance_remote_id"),
            CursorHelper.getLong(cursor, ActivityTable.dayIdColumn),
            activityEditableData,
            displayDensityInteractor.currentDensity()
        )
    }
}
