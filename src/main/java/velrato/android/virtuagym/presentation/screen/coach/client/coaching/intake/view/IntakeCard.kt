/*
 * Intake card on the client's coaching screen, acting as IntakePresenter's view. It shows the goal
 * as text instead of a spinner. The card's content is inflated only when it is shown, and only
 * then is the presenter bound. The Edit action opens EditIntakeActivity.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter.IntakePresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The client's intake: main goal, its description and whether the questionnaire is filled in.
 */
class IntakeCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), IntakePresenter.IntakeView {

    @Inject lateinit var intakePresenter: IntakePresenter

    /**
     * The card has no spinner, so this only remembers the last position the presenter set;
     * getSelectedGoalPosition returns it.
     */
    private var selectedGoalPosition = 0

    /**
     * Only injection happens here. Binding waits for onPromotionShown, because the view methods
     * look up widgets of widget_intake_card.
     */
    override fun initContent() {
        Injector.getViewComponent(this).injectIntakeCard(this)
    }

    override fun refreshContent() {}

    override fun isContentVisible(): Boolean = true

    override fun onPromotionShown() {
        setTitle(resources.getString(R.string.intake))
        setContentView(View.inflate(context, R.layout.widget_intake_card, null))
        setTopAction(resources.getString(R.string.menu_edit), View.OnClickListener {
            val navigator = intakePresenter.navigator
            navigator.startActivity(Intent(navigator.activity, EditIntakeActivity::class.java))
        })
        // Bound after setContentView, so findViewById in the setters finds the card's widgets.
        intakePresenter.view = this
    }

    override fun getSelectedGoalPosition(): Int = selectedGoalPosition

    override fun setMandatoryQuestionnaire(isMandatory: Boolean) {
        findViewById<TextView>(R.id.questionnaire_state).setText(
                if (isMandatory) R.string.questionnaire_not_filled_in else R.string.questionnaire_filled_in)
    }

    /**
     * The card has no goal list to fill.
     */
    override fun setGoalOptions(goals: List<Goal>) {}

    override fun setSelectedMainGoal(position: Int) {
        selectedGoalPosition = position
    }

    override fun setMainGoalText(text: String) {
        findViewById<TextView>(R.id.main_goal).text = text
    }

    override fun clearMainGoalText() {
        findViewById<TextView>(R.id.main_goal).setText(R.string.no_goal)
    }

    override fun setMainGoalDescription(description: String?) {
        findViewById<TextView>(R.id.main_goal_description).text = description ?: ""
    }

    override fun showQuestionnaire() {
        findViewById<TextView>(R.id.questionnaire_state).visible()
    }

    override fun hideQuestionnaire() {
        findViewById<TextView>(R.id.questionnaire_state).gone()
    }
}
