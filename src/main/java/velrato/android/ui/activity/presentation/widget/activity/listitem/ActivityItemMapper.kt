/*
 * Reads display values for one activity list row from a cursor that exposes both activity and
 * activity definition columns. Most getters read a single column through CursorHelper.
 * getSetDescription builds summary text that depends on the activity and set type, and
 * getThumbnail picks an image by the user's avatar type. The injected fields must be set before
 * those two methods or the set description of duration activities are used.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import android.database.Cursor
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.common.domain.util.BitFiddling
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.nextlevelme.R
import java.util.concurrent.TimeUnit
import javax.inject.Inject

open class ActivityItemMapper @Inject constructor() : Mapper() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var durationFormatter: DurationFormatter

    fun getActivityDefinitionId(cursor: Cursor): Long {
        return CursorHelper.getLong(cursor, ActivityDefinitionTable.remoteIdColumn)
    }

    fun getActivityId(cursor: Cursor): Long {
        return CursorHelper.getLong(cursor, ActivityTable.activityIdColumn)
    }

    fun getEquipment(cursor: Cursor): String? {
        return CursorHelper.getString(cursor, ActivityDefinitionTable.equipmentColumn)
    }

    fun getName(cursor: Cursor): String {
        // The name column must be non-null for every row, because the value is asserted non-null.
        return CursorHelper.getString(cursor, ActivityDefinitionTable.nameColumn)!!
    }

    open fun getSetDescription(cursor: Cursor): String {
        // Show the set description
        val builder = StringBuilder()

        // Any activity type other than 0 or 1 yields an empty string.
        when (getActivityType(cursor)) {
            // Duration based activity
            0 -> {
                val durationSeconds = CursorHelper.getLong(cursor, ActivityTable.durationColumn)
                val duration = Duration(durationSeconds, TimeUnit.SECONDS)
                builder.append(durationFormatter.formatDuration(duration, DurationFormatter.DurationFormat.VERY_SHORT))
            }
            // Set based activity
            1 -> {
                val setType = SetType.fromId(CursorHelper.getInt(cursor, ActivityTable.setTypeColumn))

                if (setType == SetType.REPS) {
                    // Reps come from a blob decoded to ints. Each count is formatted with the reps
                    // string resource and followed by a space, so the text keeps a trailing space.
                    val repsInSets = BitFiddling.toIntArray(CursorHelper.getBlob(cursor, ActivityTable.repsColumn))
                    for (reps in repsInSets) {
                        builder.append(resourceRetriever.getFormattedInt(R.string.reps, reps))
                        builder.append(' ')
                    }
                } else if (setType == SetType.SECONDS) {
                    // Example: seconds [30, 45] give "30s 45s " with a trailing space. A set type
                    // other than REPS or SECONDS yields an empty string.
                    val secondsInSets = CursorHelper.getIntArray(cursor, ActivityTable.secondsInSetsColumn)
                    for (seconds in secondsInSets) {
                        builder.append(seconds)
                        builder.append("s")
                        builder.append(' ')
                    }
                }
            }
        }

        return builder.toString()
    }

    fun getThumbnail(cursor: Cursor): String {
        val isFemale = userDetails.avatarType === AvatarType.FEMALE
        val defaultThumbnail = CursorHelper.getString(cursor, "thumbnail")
        val femaleThumbnail = CursorHelper.getString(cursor, "thumbnail_female")

        // The female thumbnail wins when it is non-empty and either the avatar is female or the
        // default is empty. Example: default "" and female "a" gives "a" even for a male avatar.
        // Otherwise the default is returned.
        return if (!femaleThumbnail.isNullOrEmpty() && (isFemale || defaultThumbnail.isNullOrEmpty())) femaleThumbnail else defaultThumbnail!!
    }

    fun getActivityType(cursor: Cursor): Int {
        // This and the pro column are read by literal names, so the query must expose columns
        // named "activitytype" and "pro".
        return CursorHelper.getInt(cursor, "activitytype")
    }

    fun isPro(cursor: Cursor): Boolean {
        return CursorHelper.getBoolean(cursor, "pro")
    }
}
