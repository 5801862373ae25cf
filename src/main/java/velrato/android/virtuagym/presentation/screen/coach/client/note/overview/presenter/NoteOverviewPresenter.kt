/*
 * Lists the selected client's notes from the local database. start listens for coach-client sync
 * completion, shows the tip card while its preference is still on, and loads the notes once.
 * refreshNotes builds the SQL for the current client and selectedNoteType, maps the rows to list
 * items and switches the view between the list and the empty state. A change to selectedNoteType
 * shows only on the next refreshNotes call.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.presenter

import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.note.MemberNoteRepository
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientsSyncFinishedAction
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverViewNoteItem
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewView
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * The notes of the selected client, newest first, optionally of one note type only.
 */
class NoteOverviewPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var noteRepository: MemberNoteRepository
    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var userDetails: UserDetails

    lateinit var view: NoteOverviewView

    val subscriptions = CompositeSubscription()

    /**
     * Null lists the notes of every type.
     */
    var selectedNoteType: MemberNoteType? = null

    fun start() {
        // After every matched sync, the refresh indicator stops and the list reloads, so synced
        // notes appear without a manual refresh.
        subscriptions.add(syncBus.subscribeSyncFinished(object : CoachClientsSyncFinishedAction() {
            override fun onSyncMatched() {
                view.stopRefreshing()
                refreshNotes()
            }
        }))
        // The key defaults to true, so the tip shows until it is closed once.
        if (VelratoAppBase.prefs.getBoolean("coach.tab_tip_coach_notes_enabled", true)) {
            view.showTipCard()
        }
        refreshNotes()
    }

    /**
     * For local member 7 with a type selected, the query reads member_note rows with
     * local_member_id 7, deleted 0 and that type's technical value, newest timestamp first.
     * Without a type, the type condition is left out.
     */
    fun refreshNotes() {
        val builder = SqlQueryBuilder()
        builder.from("member_note")
                .where("local_member_id").equalTo(coachClientRepository.localMemberId)
                .and("deleted").equalTo(0)
        selectedNoteType?.let { builder.and("note_type").equalTo(it.technicalValue) }
        builder.orderBy("timestamp DESC")
        // A stored note type that matches no MemberNoteType technical value becomes null, and the
        // adapter then shows an empty type label.
        subscriptions.add(noteRepository.selectNotes(builder.build()).subscribeOnIoObserveOnMain().subscribeLoggingErrors { notes ->
            val items = notes.map { note ->
                NoteOverViewNoteItem(note.localId, note.noteText,
                        MemberNoteType.values().firstOrNull { it.technicalValue == note.memberNoteType },
                        note.fromUserName, note.fromUserAvatar, note.fromUserId, note.timestamp)
            }
            // The count is shown in both branches, so an empty result displays 0.
            view.showAmount(items.size)
            if (items.isEmpty()) {
                view.hideNotesList()
                view.showNoContent()
            } else {
                view.hideNoContent()
                view.showNotesList()
                view.showNotes(items)
            }
        })
    }
}
