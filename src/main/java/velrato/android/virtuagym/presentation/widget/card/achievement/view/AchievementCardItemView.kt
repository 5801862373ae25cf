package velrato.android.virtuagym.presentation.widget.card.achievement.view

import android.content.Context
import android.widget.FrameLayout
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.features.achievements.presentation.widget.AchievementBadge
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.achievement.AchievementCardBus
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * One achievement badge of the achievement card; a tap is posted on the card's bus.
 */
class AchievementCardItemView(context: Context, achievement: Achievement) : FrameLayout(context) {

    @Inject
    lateinit var achievementCardBus: AchievementCardBus

    init {
        Injector.obtain(this).inject(this)
        inflate(context, R.layout.widget_achievement_card_item, this)
        findViewById<AchievementBadge>(R.id.achievement_badge).bindAchievement(achievement)
        setOnClickListener { achievementCardBus.postItemClicked(achievement) }
    }
}
