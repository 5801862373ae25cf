package velrato.android.features.achievements.presentation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.features.achievements.domain.db.AchievementRepository
import velrato.android.features.achievements.domain.db.operation.MarkAchievementViewed
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.features.achievements.injection.component.AchievementsActivityComponent
import velrato.android.features.achievements.presentation.AchievementBus
import velrato.android.features.achievements.presentation.widget.AchievementDialog
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.coroutines.launch
import rx.Subscription
import rx.functions.Action1
import javax.inject.Inject

/**
 * All achievements of the user in a grid. The achievement named by "extra_achievement_id" opens
 * in its dialog right away; a tapped one opens the same way.
 */
class AchievementActivity : BaseActivity() {

    @Inject
    lateinit var achievementRepository: AchievementRepository

    private var clickSubscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_achievement)
        (CommonInjector.factory.getComponentForActivity(AchievementsActivityComponent::class, this) as AchievementsActivityComponent).inject(this)
        val list = findViewById<RecyclerView>(R.id.list)
        list.layoutManager = GridLayoutManager(this, 3)
        val openId = intent.getLongExtra("extra_achievement_id", 0L)
        lifecycleScope.launch {
            val achievements = achievementRepository.findAll()
            list.adapter = Adapter(achievements)
            achievements.firstOrNull { it.achId == openId }?.let { open(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        clickSubscription = AchievementBus().subscribeAchievementClicked(Action1 { open(it) })
    }

    override fun onPause() {
        super.onPause()
        clickSubscription?.unsubscribe()
    }

    private fun open(achievement: Achievement) {
        AchievementDialog(this, achievement).show()
        lifecycleScope.launch { MarkAchievementViewed(achievement).execute() }
    }

    private class Adapter(val items: List<Achievement>) : RecyclerView.Adapter<AchievementViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            AchievementViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_achievement, parent, false))

        override fun onBindViewHolder(holder: AchievementViewHolder, position: Int) = holder.bind(items[position])

        override fun getItemCount() = items.size
    }
}
