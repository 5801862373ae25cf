package velrato.android.ui.activity.presentation.screen.activity.player._page.presenter

/** A cardio value changed on the player page: the page presenter and the changed data. */
class CardioDataChangedAction(val presenter: ActivityPlayerPagePresenter, val data: Any?)
