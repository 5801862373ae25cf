/*
 * Holds the shared state of the note compose screen: injected services, the note loaded for
 * editing and one subscription set, which the activity and both callbacks read and write.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.compose.presenter

import velrato.android.coaching.domain.db.note.MemberNoteRepository
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.model.ComposeNoteSaveInteractor
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class ComposeNotePresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var noteRepository: MemberNoteRepository

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    /**
     * Must be assigned before either callback runs, because both call into it; the activity sets
     * it in onCreate.
     */
    lateinit var view: View

    /**
     * Filled by LoadNoteCallback; while non-null, sending updates this note instead of saving a
     * new one.
     */
    var note: MemberNote ? = null

    @Inject
    lateinit var createInteractor: ComposeNoteSaveInteractor

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Holds the load and save subscriptions; the activity clears it in onPause.
     */
    val subscriptions = CompositeSubscription()

    interface View {

        fun close()

        fun getNote(): String

        fun showNote(note: String)

        fun showUserName(name: String)

        fun showImage(imageId: String)

        fun getLocalNoteId(): Long?

        fun showKeyboard()

        fun getSelectedTypeIndex(): Int
    }
}
