package velrato.android.virtuagym.presentation.base

import velrato.android.common.data.api.errorhandling.HttpError
import rx.functions.Action1

class SyncErrorAction(private val activity: FitnessBaseActivity): Action1<Any> {

    override fun call(o: Any) {
        val httpError = o as HttpError
        // Any sync HTTP error re-runs the account checks. A payload that is not an HttpError
        // throws at the cast.
        activity.handleAccountErrors()
    }
}
