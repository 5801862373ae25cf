package velrato.android.common.presentation.google.smartlock.presenter

import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status

/**
 * Saves the given email and password through the presenter once the status reports success.
 */
class SmartLockResultCallback<R : Result>(val presenter : GoogleSmartLockPresenter, val email : String, val password : String): ResultCallback<R> {
    override fun onResult(result : R) {
        // Assumes the result is a Status. Any other Result type throws ClassCastException here.
        val status = result as Status
        if (status.isSuccess) {
            presenter.saveCredential(email, password)
        }
    }
}
