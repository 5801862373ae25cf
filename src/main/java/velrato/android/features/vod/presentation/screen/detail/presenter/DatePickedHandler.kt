package velrato.android.features.vod.presentation.screen.detail.presenter

import velrato.android.common.data.unit.Timestamp

/**
 * If the video workout is not skippable, we add an activity. Skippable video workouts navigate to the coach navigator first.
 */
class DatePickedHandler(
    private val presenter: VideoWorkoutDetailPresenter,
    private val date: Timestamp) {

    suspend fun handle() {
        // The date is stored first so planVideoWorkoutAsActivity uses it. The activity is saved as
        // completed only if the date lies before today.
        presenter.view.config.date = date

        if (presenter.view.config.isSkippable) {
            presenter.coachNavigator.navigateToCoachList()
        } else {
            presenter.planVideoWorkoutAsActivity(true)
            presenter.view.finishWithResult()
        }
    }
}
