/*
 * Handles a tap on an achievement: a new one is marked viewed and the card refreshed in the
 * background, while the detail opens at once without waiting.
 */
package velrato.android.virtuagym.presentation.widget.card.achievement.presenter

import velrato.android.features.achievements.domain.model.achievement.Achievement
import kotlinx.coroutines.launch
import rx.functions.Action1

class AchievementItemClickAction(private val presenter: AchievementCardPresenter) : Action1<Achievement> {

    override fun call(achievement: Achievement) {
        if (achievement.isNewSinceLastVisit()) {
            presenter.coroutineScope.launch { presenter.markAsViewedAndUpdate(achievement) }
        }
        presenter.view.showAchievementDetail(achievement)
    }
}
