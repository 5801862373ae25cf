package velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth

import velrato.android.common.data.RxBus
import rx.subjects.PublishSubject
import javax.inject.Inject

class NeoHealthBus @Inject constructor() : RxBus() {

    /**
     * The device scanner dialog was closed without a device, so the connection list reloads.
     */
    companion object {
        val scannerDialogCancelledObservable: PublishSubject<Void?> = PublishSubject.create()
    }
}
