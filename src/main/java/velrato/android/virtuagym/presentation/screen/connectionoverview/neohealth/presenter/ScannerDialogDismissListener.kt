/*
 * When the scanner dialog is dismissed, including by DeviceSelectedListener after a pick, pushes
 * null to NeoHealthBus.scannerDialogCancelledObservable, the same stream the cancel listener uses.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.presenter

import android.content.DialogInterface
import velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.NeoHealthBus

class ScannerDialogDismissListener(
    private val presenter: NeoHealthConnectionOverviewPresenter
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        NeoHealthBus.scannerDialogCancelledObservable.onNext(null)
        dialog.dismiss()
    }
}
