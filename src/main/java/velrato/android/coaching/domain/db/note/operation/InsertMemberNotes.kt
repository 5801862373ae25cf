/*
 * Writes each note with replace, which inserts the row or overwrites an existing row with the same
 * key. An item counts 1 when replace returns a positive row id, otherwise 0.
 */
package velrato.android.coaching.domain.db.note.operation

import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

class InsertMemberNotes(memberNotes: List<MemberNote>,
                        val mapper: Mapper.ContentValuesMapper<MemberNote>
) : AsyncDatabaseListTransaction<MemberNote>(memberNotes) {

    override fun itemValue(item: MemberNote): Int = if (database.replace("member_note", null, mapper.toContentValues(item)) > 0) 1 else 0
}
