package velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter

import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import rx.functions.Action1

/**
 * Keeps the latest mandatory intake; the questionnaire counts as mandatory while there is none.
 */
class MandatoryIntakeAction(private val presenter: IntakePresenter) : Action1<Any?> {
    override fun call(found: Any?) {
        val mandatoryIntake = found as MedicalInfo?
        presenter.mandatoryIntakeInfo = mandatoryIntake
        presenter.view.setMandatoryQuestionnaire(mandatoryIntake == null)
    }
}
