/*
 * Lets presenters check and finish the wrapped ModifyMode; finishing does nothing when no mode is
 * active.
 */
package velrato.android.virtuagym.presentation.widget.modifymode

abstract class ModifyModePresenter<Listener : ModifyMode.Listener, Mode : ModifyMode<Listener>>(val modifyMode: Mode) {

    fun isModeActive(): Boolean {
        return modifyMode.isActive()
    }

    fun finishMode() {
        if (modifyMode.isActive()) {
            modifyMode.actionMode!!.finish()
        }
    }
}
