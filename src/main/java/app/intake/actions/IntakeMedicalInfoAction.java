/*
 * Stores the received medical info on the intake presenter and shows its value as the main goal
 * description. Null info is stored as null, and null is passed to the view as the description.
 */
package app.intake.actions;

import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter.IntakePresenter;

import rx.functions.Action1;

public final class IntakeMedicalInfoAction implements Action1 {
    public final IntakePresenter presenter;

    public IntakeMedicalInfoAction(IntakePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(Object obj) {
        IntakePresenter presenter = this.presenter;
        MedicalInfo medicalInfo = (MedicalInfo) obj;
        presenter.setMedicalInfo(medicalInfo);
        presenter.view.setMainGoalDescription(medicalInfo != null ? medicalInfo.getValue() : null);
    }
}
