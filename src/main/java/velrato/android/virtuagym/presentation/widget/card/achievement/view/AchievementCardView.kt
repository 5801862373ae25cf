/*
 * What the achievement card offers its presenter: setting the title, showing the badge list and
 * showing one achievement's detail.
 */
package velrato.android.virtuagym.presentation.widget.card.achievement.view

import velrato.android.features.achievements.domain.model.achievement.Achievement

interface AchievementCardView {
    fun setCardTitle(title: String)
    fun showItems(achievements: List<Achievement>)
    fun showAchievementDetail(achievement: Achievement)
}
