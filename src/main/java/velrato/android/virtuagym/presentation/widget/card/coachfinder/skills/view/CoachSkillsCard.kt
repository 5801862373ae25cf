/*
 * Shows one chip per coach skill in a chip group. The chips come from the presenter's
 * coach-details subscription, which starts each time the promotion is shown. New skills replace
 * the previous chips and make the card visible again; an empty skill list hides it.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.presenter.CoachSkillsCardPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The coach's skills, as chips.
 */
class CoachSkillsCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), CoachSkillsCardPresenter.View {

    @Inject
    lateinit var presenter: CoachSkillsCardPresenter

    @Inject
    lateinit var primaryColor: PrimaryColor

    override fun initContent() {
        Injector.getViewComponent(this).injectCoachSkillsCard(this)
        presenter.view = this
        setContentView(View.inflate(context, R.layout.widget_chip_group_card, null))
        setTitle(resources.getString(R.string.skills))
    }

    override fun isContentVisible(): Boolean = true

    override fun onPromotionShown() = presenter.subscribeToCoachDetails()

    override fun refreshContent() = Unit

    override fun showSkills(skillNameResIds: List<Int>) {
        val group = findViewById<ChipGroup>(R.id.chip_group)
        // Old chips are removed so that a new profile doesn't add to the previous coach's skills.
        group.removeAllViews()
        // setText here takes a string resource id, so each Int must be a valid string resource.
        skillNameResIds.forEach { group.addView(Chip(context).apply { setText(it) }) }
        // Makes the card visible again after an earlier hideCard.
        visible()
    }

    override fun hideCard() = gone()
}
