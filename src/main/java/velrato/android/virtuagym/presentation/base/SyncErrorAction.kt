package velrato.android.virtuagym.presentation.base

import velrato.android.common.data.api.errorhandling.HttpError
import rx.functions.Action1

class SyncErrorAction(private val activity: FitnessBaseActivity): Action1<HttpError> {

    override fun call(o: HttpError) {
        // Any sync HTTP error re-runs the account checks.
        activity.handleAccountErrors()
    }
}
