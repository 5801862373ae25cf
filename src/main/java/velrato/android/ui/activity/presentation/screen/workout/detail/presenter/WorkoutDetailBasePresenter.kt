package velrato.android.ui.activity.presentation.screen.workout.detail.presenter

import velrato.android.common.presentation.base.Presenter
import rx.subscriptions.CompositeSubscription

abstract class WorkoutDetailBasePresenter : Presenter() {

    /**
     * Holds the presenter's subscriptions so they can be managed together.
     */
    val subscriptions = CompositeSubscription()

    /**
     * Necessary methods the presenter will call on the view.
     */
    interface View
}
