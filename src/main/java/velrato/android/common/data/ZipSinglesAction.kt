package velrato.android.common.data

import rx.Single
import rx.SingleSubscriber
import rx.functions.FuncN
import rx.schedulers.Schedulers

class ZipSinglesAction<T: Number, S: Single<T>>(val singles: List<S>) : Single.OnSubscribe<Number> {

    override fun call(singleSubscriber: SingleSubscriber<in Number>) {
        // zip never emits for an empty list, so 0 is emitted directly.
        if (singles.isEmpty()) {
            // if there are no singles to zip, we must trigger onSuccess, because the zip op() will never be called.
            singleSubscriber.onSuccess(0)

        } else {
            // sums up the values emitted by all singles
            val zipFunction = FuncN<Number> { results ->
                results.sumBy { (it as Number).toInt() }
            }
            Single.zip(singles, zipFunction)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(singleSubscriber)
        }
    }
}
