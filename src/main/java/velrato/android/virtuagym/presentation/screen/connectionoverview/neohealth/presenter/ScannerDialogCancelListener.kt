/*
 * When the scanner dialog is cancelled, pushes null to
 * NeoHealthBus.scannerDialogCancelledObservable and then cancels the dialog.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.presenter

import android.app.Dialog
import velrato.android.common.presentation.widget.dialog.base.CancelDialog
import velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.NeoHealthBus

class ScannerDialogCancelListener(
    private val presenter: NeoHealthConnectionOverviewPresenter
) : CancelDialog.Listener {

    override fun onCancelled(dialog: Dialog) {
        // The null carries no data, so only the emission matters.
        NeoHealthBus.scannerDialogCancelledObservable.onNext(null)
        dialog.cancel()
    }
}
