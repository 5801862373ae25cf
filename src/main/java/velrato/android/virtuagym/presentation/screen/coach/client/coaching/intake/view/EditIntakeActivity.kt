/*
 * Screen for editing the client's intake on top of IntakePresenter. onCreate injects the
 * presenter, binds this activity as its view and loads the data, which the presenter shows through
 * the view methods. Saving builds a list of database writes and runs them one after another. When
 * all of them finish, the screen closes. Pending work is dropped when the activity is destroyed.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ArrayAdapter
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import rx.Observable
import rx.Single
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter.FinishActivityAction
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter.IntakePresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_edit_intake.*
import javax.inject.Inject

/**
 * Edits the client's intake: the main goal and its description.
 */
class EditIntakeActivity : BaseActivity(), IntakePresenter.IntakeView {

    @Inject lateinit var presenter: IntakePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).injectEditIntakeActivity(this)
        setContentView(R.layout.activity_edit_intake)
        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        // The view must be set before loading, because the presenter's callbacks (such as
        // MandatoryIntakeAction) write to presenter.view.
        presenter.view = this
        presenter.shouldTrackScreen = true
        presenter.loadIntakeData()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return true
    }

    /**
     * A changed goal is stored as a new main goal entry (no goal as an empty one), the description
     * with the main goal's extra info; the screen closes once both are saved.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            // Spinner position 0 is "no goal", so the index is shifted by one. Position 0 gives
            // index -1, and getOrNull returns null; position 3 gives goalOptions[2].
            val goal = presenter.goalOptions.getOrNull(getSelectedGoalPosition() - 1)
            val saves = mutableListOf<Single<Int>>()
            // An unchanged goal writes nothing. No goal before and after (null and null) also
            // writes nothing.
            if (goal != presenter.coachClientGoal?.goal) {
                // With no goal chosen, the id and so the stored value are null.
                saves += presenter.intakeModel.mapMedicalInfo(presenter.medicalInfoFactory.create(MedicalInfoType.MAIN_GOAL, goal?.id?.toString()))
            }
            // Reuses the loaded extra-info entry if there is one, else creates a new one. The
            // trimmed description is always saved, even when empty.
            val info = presenter.medicalInfo ?: presenter.medicalInfoFactory.create(MedicalInfoType.MAIN_GOAL_EXTRA_INFO, null)
            info.value = main_goal_description.text.toString().trim()
            saves += presenter.intakeModel.mapMedicalInfo(info)
            // concatMap runs the saves in list order, one at a time. toList emits only after all
            // of them complete, and only then does FinishActivityAction get called.
            presenter.subscriptions.add(Observable.from(saves).concatMap { it.toObservable() }.toList().subscribeOnIoObserveOnMain().subscribe(FinishActivityAction(presenter)))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear unsubscribes pending saves, so they can't call back into a destroyed activity.
        presenter.subscriptions.clear()
    }

    override fun getSelectedGoalPosition(): Int = goal_spinner.selectedItemPosition

    override fun setMandatoryQuestionnaire(isMandatory: Boolean) {
        questionnaire_state.setText(if (isMandatory) R.string.questionnaire_not_filled_in else R.string.questionnaire_filled_in)
    }

    /**
     * Position 0 is "no goal"; the goals follow from position 1.
     */
    override fun setGoalOptions(goals: List<Goal>) {
        // This list is what makes position 0 "no goal".
        val names = listOf(getString(R.string.no_goal)) + goals.map { it.name }
        goal_spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, names)
    }

    override fun setSelectedMainGoal(position: Int) = goal_spinner.setSelection(position)

    /**
     * The goal is shown by the spinner selection here, so the text setters do nothing.
     */
    override fun setMainGoalText(text: String) {}

    override fun clearMainGoalText() {}

    override fun setMainGoalDescription(description: String?) {
        main_goal_description.setText(description ?: "")
    }

    override fun showQuestionnaire() = questionnaire_state.visible()

    override fun hideQuestionnaire() = questionnaire_state.gone()
}
