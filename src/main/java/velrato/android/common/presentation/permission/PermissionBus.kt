package velrato.android.common.presentation.permission

import velrato.android.common.data.RxBus
import rx.subjects.PublishSubject

class PermissionBus : RxBus() {
    /**
     * The subject lives in the companion, so all PermissionBus instances share one result stream.
     */
    companion object {
        /**
         * Observe this PublishSubject to know when a user decided on a permission.
         */
        val onRequestPermissionResult: PublishSubject<PermissionResult> = PublishSubject.create()
        fun create(): PermissionBus = PermissionBus()
    }
}
