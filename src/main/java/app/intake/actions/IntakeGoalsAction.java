/*
 * Takes a pair of every goal and the client's current coach goal, and stores the coach goal on the
 * intake presenter. It filters the goals into options, gives them to the presenter and the view,
 * and then sets the main goal selector and text from the current goal, or resets both when there
 * is none.
 */
package app.intake.actions;

import android.util.Pair;

import velrato.android.common.domain.model.goal.Goal;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter.IntakePresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.goal.CoachClientGoalInteractor;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public final class IntakeGoalsAction implements Action1 {
    public final IntakePresenter presenter;

    public IntakeGoalsAction(IntakePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(Object obj) {
        IntakePresenter intakePresenter = this.presenter;
        Pair pair = (Pair) obj;
        CoachClientGoalInteractor.CoachClientGoal coachClientGoal = (CoachClientGoalInteractor.CoachClientGoal) pair.second;
        intakePresenter.setCoachClientGoal(coachClientGoal);
        List list = (List) pair.first;
        ArrayList arrayList = new ArrayList();
        for (Object next : list) {
            Goal goal = (Goal) next;
            boolean isCurrentGoal = false;
            // A goal counts as current only when a coach goal exists and the ids match, so an
            // inactive current goal still stays among the options.
            if ((coachClientGoal == null || goal.id != coachClientGoal.getGoal().id) ? false : true) {
                isCurrentGoal = true;
            }
            if (goal.isActive || isCurrentGoal) {
                arrayList.add(next);
            }
        }
        intakePresenter.setGoalOptions(arrayList);
        intakePresenter.view.setGoalOptions(arrayList);
        if ((coachClientGoal != null ? coachClientGoal.getGoal() : null) != null) {
            Goal currentGoal = coachClientGoal.getGoal();
            // Selector positions are shifted by one so that 0 means no goal. A current goal at
            // option index 2 selects 3, and an indexOf miss of -1 gives 0.
            intakePresenter.view.setSelectedMainGoal(intakePresenter.getGoalOptions().indexOf(currentGoal) + 1);
            intakePresenter.view.setMainGoalText(currentGoal.name);
            return;
        }
        intakePresenter.view.setSelectedMainGoal(0);
        intakePresenter.view.clearMainGoalText();
    }
}
