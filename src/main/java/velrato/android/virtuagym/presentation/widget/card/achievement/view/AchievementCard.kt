/*
 * Shows the user's recent achievements and opens a dialog for a tapped one. Taps travel from each
 * item view over AchievementCardBus to an AchievementItemClickAction built on the presenter. Sync
 * completions arrive the same way over the presenter's syncBus. The card subscribes when it is
 * shown or attached, clears the subscriptions when detached, and sets itself as presenter.view
 * before subscribing or refreshing.
 */
package velrato.android.virtuagym.presentation.widget.card.achievement.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import kotlinx.coroutines.launch
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.features.achievements.presentation.widget.AchievementDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.achievement.presenter.AchievementCardPresenter
import velrato.android.virtuagym.presentation.widget.card.achievement.presenter.AchievementItemClickAction
import velrato.android.virtuagym.presentation.widget.card.achievement.presenter.AchievementSyncFinishedAction
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Card with the user's latest achievements; a tap opens the achievement's dialog.
 */
class AchievementCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), AchievementCardView {

    @Inject
    lateinit var presenter: AchievementCardPresenter

    override fun initContent() {
        Injector.getViewComponent(this).injectAchievementCard(this)
        setContentView(View.inflate(context, R.layout.widget_achievement_card, null))
    }

    override fun isContentVisible(): Boolean = true

    /**
     * Sets the view before any subscription can deliver. The presenter's subscriptions are cleared
     * before the two new ones are added.
     */
    override fun onPromotionShown() {
        presenter.view = this
        presenter.subscriptions.clear()
        presenter.subscriptions.add(presenter.cardBus.subscribeItemClicked(AchievementItemClickAction(presenter)))
        presenter.subscriptions.add(presenter.syncBus.subscribeSyncFinished(AchievementSyncFinishedAction(presenter)))
        refreshContent()
    }

    // The buses are app-wide: a card of a screen that has gone takes no more taps, and one that comes back takes them again.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onPromotionShown()
    }

    override fun onDetachedFromWindow() {
        presenter.subscriptions.clear()
        super.onDetachedFromWindow()
    }

    /**
     * Sets the view again because refreshContent can run without onPromotionShown. The items load
     * in the presenter's coroutine scope.
     */
    override fun refreshContent() {
        presenter.view = this
        presenter.coroutineScope.launch { presenter.updateItems() }
    }

    override fun setCardTitle(title: String) {
        setTitle(title)
    }

    /**
     * Rebuilds every badge on each call. Zero width with weight 1 gives each badge an equal share,
     * so three badges take a third of the row each.
     */
    override fun showItems(achievements: List<Achievement>) {
        val list = findViewById<LinearLayout>(R.id.achievement_list)
        list.removeAllViews()
        for (achievement in achievements) {
            list.addView(AchievementCardItemView(context, achievement), LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    override fun showAchievementDetail(achievement: Achievement) {
        AchievementDialog(context, achievement).show()
    }
}
