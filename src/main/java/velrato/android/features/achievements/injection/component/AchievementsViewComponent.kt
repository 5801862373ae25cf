/*
 * Declares injection for the badge, the dialog and the view holder. AchievementViewHolder calls
 * injectAchievementViewHolder from its init block to get its bus.
 */
package velrato.android.features.achievements.injection.component

import velrato.android.features.achievements.presentation.view.AchievementViewHolder
import velrato.android.features.achievements.presentation.widget.AchievementBadge
import velrato.android.features.achievements.presentation.widget.AchievementDialog

interface AchievementsViewComponent {
    fun inject(achievementBadge: AchievementBadge)
    fun injectAchievementDialog(achievementDialog: AchievementDialog)
    fun injectAchievementViewHolder(achievementViewHolder: AchievementViewHolder)
}
