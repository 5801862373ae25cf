/*
 * Sends at most one unsent in-app payment per subscription, emitting 0 when none is stored and 1
 * after sendPayment succeeded.
 */
package velrato.android.common.domain.sync.task.payment

import rx.Single
import velrato.android.common.domain.api.iabpayment.requester.IABPaymentRequester
import velrato.android.common.domain.db.payment.iab.IABPaymentDataMapper
import velrato.android.common.domain.db.payment.iab.IABPaymentRepository
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import javax.inject.Inject

/** Sends a logged in-app purchase to the platform and forgets it once sent. Emits the number sent. */
class IABPaymentSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var iabPaymentRepository: IABPaymentRepository
    @Inject lateinit var iabPaymentRequester: IABPaymentRequester
    @Inject lateinit var iabPaymentDataMapper: IABPaymentDataMapper

    /**
     * defer makes the repository read happen at each subscription, not at the moment sync() is
     * called.
     */
    override fun sync(): Single<Number> = Single.defer {
        val payment = iabPaymentRepository.findUnsentPayment()
        if (payment == null) {
            Single.just<Number>(0)
        } else {
            Logger.log("Run IAB payment sync task")
            iabPaymentRequester.sendPayment(payment).map<Number> {
                // The purchase is removed only after sendPayment has emitted; on an error it stays
                // stored for a later run.
                iabPaymentDataMapper.removePurchase(payment)
                1
            }
        }
    }
}
