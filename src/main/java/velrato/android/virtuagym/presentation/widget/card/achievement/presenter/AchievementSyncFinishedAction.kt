/*
 * Reloads the achievement card's items in the presenter's coroutine scope whenever a matching sync
 * finishes.
 */
package velrato.android.virtuagym.presentation.widget.card.achievement.presenter

import velrato.android.common.domain.sync.OnSyncFinishedAction
import kotlinx.coroutines.launch

class AchievementSyncFinishedAction(private val presenter: AchievementCardPresenter) : OnSyncFinishedAction() {

    override fun onSyncMatched() {
        presenter.coroutineScope.launch { presenter.updateItems() }
    }
}
