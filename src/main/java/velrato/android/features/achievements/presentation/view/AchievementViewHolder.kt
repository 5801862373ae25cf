package velrato.android.features.achievements.presentation.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.injection.CommonInjector
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.features.achievements.injection.component.AchievementsViewComponent
import velrato.android.features.achievements.presentation.AchievementBus
import velrato.android.features.achievements.presentation.widget.AchievementBadge
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/** One achievement of the grid: its badge and name; a tap is posted on the bus. */
class AchievementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @Inject
    lateinit var achievementBus: AchievementBus

    init {
        (CommonInjector.factory.getComponentForView(AchievementsViewComponent::class, itemView) as AchievementsViewComponent)
            .injectAchievementViewHolder(this)
    }

    fun bind(achievement: Achievement) {
        itemView.findViewById<AchievementBadge>(R.id.badge).bindAchievement(achievement)
        itemView.findViewById<TextView>(R.id.name).text = achievement.name
        itemView.setOnClickListener { achievementBus.postAchievementClicked(achievement) }
    }
}
