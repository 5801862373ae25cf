/*
 * Declares how AchievementActivity gets its injected fields, such as its repository.
 */
package velrato.android.features.achievements.injection.component

import velrato.android.features.achievements.presentation.view.AchievementActivity

interface AchievementsActivityComponent {
    fun inject(achievementActivity: AchievementActivity)
}
