package velrato.android.common.presentation.base

/** A presenter of a whole screen, which reports the screen to analytics when it is shown. */
abstract class ScreenPresenter : Presenter() {
    open fun trackScreen() {}
    open fun sendScreenEvent() {}
}
