/*
 * Writes a list of club events into club_event with one SQLite replace per event. An event whose
 * event_id is already stored overwrites the old row, because event_id is unique.
 */
package velrato.android.virtuagym.domain.db.clubevent.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.data.injection.component.DaggerDatabaseOperationComponent
import velrato.android.virtuagym.domain.db.clubevent.ClubEventTable
import velrato.android.virtuagym.domain.model.clubevent.ClubEvent
import velrato.android.virtuagym.domain.model.clubevent.ClubEventMapper
import javax.inject.Inject

class ReplaceClubEvents(clubEvents: List<ClubEvent>) : AsyncDatabaseListTransaction<ClubEvent>(clubEvents) {

    @Inject lateinit var clubEventMapper: ClubEventMapper

    init {
        DaggerDatabaseOperationComponent.builder()
                .applicationComponent(CommonInjector.getApplicationComponent())
                .build()

        // Assigned here so the lateinit mapper is set before itemValue runs.
        clubEventMapper = ClubEventMapper()
    }

    override fun itemValue(clubEvent: ClubEvent): Int {
        val rowId = database.replace(ClubEventTable.TABLE_NAME, null,
                clubEventMapper.toContentValues(clubEvent))

        // SQLite replace returns -1 on failure, so each event counts as 1 when its row id is
        // positive and 0 otherwise.
        return if (rowId > 0) 1 else 0
    }
}
