package velrato.android.common.data.rxjava

import rx.functions.Action1
import velrato.android.logging.Logger

/** Error callback of a subscription that only writes the error to the log. */
class OnErrorLogException : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        Logger.log(throwable)
    }
}
