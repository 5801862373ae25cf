/*
 * Relays achievement taps from the item views to subscribers through one PublishSubject held in
 * the companion, so every injected instance shares it across the app. A subscriber gets only the
 * taps posted after it subscribed; nothing is replayed.
 */
package velrato.android.virtuagym.presentation.widget.card.achievement

import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject
import velrato.android.features.achievements.domain.model.achievement.Achievement
import javax.inject.Inject

/**
 * Carries clicks on the achievement card's items to its presenter.
 */
class AchievementCardBus @Inject constructor() {

    fun postItemClicked(achievement: Achievement) {
        itemClicked.onNext(achievement)
    }

    fun subscribeItemClicked(action: Action1<Achievement>): Subscription = itemClicked.subscribe(action)

    companion object {
        private val itemClicked = PublishSubject.create<Achievement>()
    }
}
