/*
 * After a save completes, queues a sync for the selected coach client and closes the screen.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.compose.presenter

import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType

class SaveNoteCallback(private val presenter: ComposeNotePresenter):Function1<Int, Unit> {
  /**
   * The saved count is not used.
   */
  override fun invoke(savedCount:Int) {
    presenter.syncWorkerManager.enqueueSync(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC
        .type)
    presenter.view.close()
  }
}
