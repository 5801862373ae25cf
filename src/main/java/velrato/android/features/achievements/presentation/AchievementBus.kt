/*
 * achievementClicked lives in the companion object, so every AchievementBus instance posts to and
 * subscribes on the same subject. A PublishSubject reaches only current subscribers, so a click
 * posted while nobody is subscribed is lost.
 */
package velrato.android.features.achievements.presentation

import velrato.android.common.data.RxBus
import velrato.android.features.achievements.domain.model.achievement.Achievement
import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject

/** Tells the achievements screen which achievement was tapped. */
class AchievementBus : RxBus() {

    fun postAchievementClicked(achievement: Achievement) = achievementClicked.onNext(achievement)

    fun subscribeAchievementClicked(action: Action1<Achievement>): Subscription = subscribe(achievementClicked, action)

    companion object {
        val achievementClicked: PublishSubject<Achievement> = PublishSubject.create()
    }
}
