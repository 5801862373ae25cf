/*
 * Loads the data behind the intake card. loadIntakeData starts up to three background queries and
 * passes each result to an action class on the main thread. The goal list and the client's goal
 * are zipped into one Pair for IntakeGoalsAction, so an error from either one skips that action
 * and is only logged. The main-goal extra info goes to IntakeMedicalInfoAction. When the
 * questionnaires flag is on, the most recently edited mandatory intake goes to
 * MandatoryIntakeAction. The public mutable fields are state that those actions and the view share
 * with the presenter.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter

import android.util.Pair
import app.intake.actions.IntakeGoalsAction
import app.intake.actions.IntakeMedicalInfoAction
import velrato.android.common.extensions.Helpers
import velrato.android.coaching.domain.db.medical.MedicalInfoFactory
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.model.IntakeModel
import velrato.android.virtuagym.presentation.screen.coach.client.goal.CoachClientGoalInteractor
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import java.util.ArrayList
import javax.inject.Inject

open class IntakePresenter @Inject constructor() : ScreenPresenter() {

    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var intakeModel: IntakeModel
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var medicalInfoFactory: MedicalInfoFactory
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var goalRetrieveInteractor: GoalRetrieveInteractor
    @Inject lateinit var coachClientGoalInteractor: CoachClientGoalInteractor
    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Every call to loadIntakeData adds two or three new subscriptions to this composite.
     */
    var subscriptions = CompositeSubscription()

    /**
     * False by default. When set, every loadIntakeData call logs one screen view, so repeated
     * loads log repeated views.
     */
    var shouldTrackScreen = false

    /**
     * Must be assigned before loadIntakeData runs with the questionnaires flag on, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    lateinit var view: IntakeView

    /**
     * Starts as an empty list rather than null, so code can read it before the goals arrive.
     */
    var goalOptions: List<Goal> = ArrayList()
    var coachClientGoal: CoachClientGoalInteractor.CoachClientGoal? = null
    var medicalInfo: MedicalInfo? = null
    var mainGoalRequired: Boolean? = null
    var mainGoalDescription: String? = null
    var mandatoryIntakeInfo: MedicalInfo? = null

    /**
     * Loads the goals, the extra info of the main goal and, when questionnaires are enabled,
     * the latest mandatory intake.
     */
    fun loadIntakeData() {

        // Load all goals and the goal of the client
        subscriptions.add(
            Single.zip(
                goalRetrieveInteractor.retrieveGoals(),
                coachClientGoalInteractor.loadCoachClientGoal(),
                ::Pair
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                IntakeGoalsAction(this),
                OnErrorLogException()
            )
        )

        // Load the extra info of the main goal
        subscriptions.add(
            Helpers.subscribeOnIoObserveOnMain(
                intakeModel.medicalInfoRepository.find(
                    intakeModel.medicalInfoRepository.selectByType(MedicalInfoType.MAIN_GOAL_EXTRA_INFO)
                        .apply { limit(1) }
                        .build()
                )
            )
                .subscribe(
                    IntakeMedicalInfoAction(this),
                    OnErrorLogException()
                )
        )

        // The flag defaults to false when it is absent. The questionnaire section is shown right
        // away, before its query returns.
        if (VelratoAppBase.prefs.getBoolean("feature.enable_questionnaires", false)) {
            view.showQuestionnaire()

            // Load the most recently edited mandatory intake
            subscriptions.add(
                Helpers.subscribeOnIoObserveOnMain(
                    intakeModel.medicalInfoRepository.find(
                        intakeModel.medicalInfoRepository
                            .selectByType(MedicalInfoType.MANDATORY_INTAKE)
                            .apply {
                                // Sorting by edit timestamp, newest first, with limit 1 picks the
                                // latest edited mandatory intake. If two rows share a timestamp,
                                // the database decides which one comes back.
                                orderBy("timestamp_edit DESC")
                                limit(1)
                            }
                            .build()
                    )
                )
                    .subscribe(
                        MandatoryIntakeAction(this),
                        OnErrorLogException()
                    )
            )
        }

        // The check runs after the queries are only started, so the screen view is logged without
        // waiting for any result.
        if (shouldTrackScreen) {
            firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.CLIENT_INTAKE)
        }
    }

    /**
     * Within this class only showQuestionnaire is called. The other members are used by whatever
     * implements or drives the view.
     */
    interface IntakeView {
        fun getSelectedGoalPosition(): Int
        fun setMandatoryQuestionnaire(isMandatory: Boolean)
        fun setGoalOptions(goals: List<Goal>)
        fun setSelectedMainGoal(position: Int)
        fun setMainGoalText(text: String)
        fun clearMainGoalText()

        fun setMainGoalDescription(description: String?)
        fun showQuestionnaire()
        fun hideQuestionnaire()
    }
}
