/*
 * Turns a cursor row from the instructions table into an ActivityInstruction that carries only its
 * description.
 */
package velrato.android.activity_core.domain.db.activityinstruction

import android.database.Cursor
import velrato.android.activity_core.domain.model.activityinstruction.ActivityInstruction
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import javax.inject.Inject

class ActivityInstructionMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<ActivityInstruction> {

    override fun fromCursor(cursor: Cursor): ActivityInstruction {
        // The !! throws if the description is null; the table declares that column NOT NULL.
        val description = CursorHelper.getString(cursor, ActivityInstructionTable.DESCRIPTION)!!
        return ActivityInstruction(description)
    }
}
