/*
 * Lets subclasses handle an RxJava HttpError by implementing onError only.
 */
package velrato.android.common.data.api.errorhandling

import rx.functions.Action1

abstract class OnApiErrorAction : Action1<HttpError> {

    override fun call(throwable: HttpError?) {
        onError(throwable)
    }

    abstract fun onError(httpError: HttpError?)
}
