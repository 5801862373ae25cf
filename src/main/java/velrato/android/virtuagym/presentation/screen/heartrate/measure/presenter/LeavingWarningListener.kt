package velrato.android.virtuagym.presentation.screen.heartrate.measure.presenter

import android.app.Dialog

import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog

/**
 * Confirming the warning stops the device without saving the measurement and closes the screen.
 */
class LeavingWarningListener(private val presenter: HeartRateMeasurePresenter) : OkCancelDialog.Listener {
    override fun onOk(dialog: Dialog?) {
        dialog?.dismiss()
        presenter.stopDeviceMeasuring(presenter.StopAndFinishDisconnectListener(presenter))
    }

    override fun onCancel(dialog: Dialog?) {
        dialog?.cancel()
    }
}
