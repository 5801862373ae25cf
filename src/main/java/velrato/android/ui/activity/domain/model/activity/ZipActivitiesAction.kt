/*
 * A custom Single source that runs the given Activity Singles together on the io scheduler and
 * delivers their results as one list in the order of singles.
 */
package velrato.android.ui.activity.domain.model.activity

import velrato.android.activity_core.domain.model.activity.Activity
import rx.Single
import rx.SingleSubscriber
import rx.functions.FuncN
import rx.schedulers.Schedulers

class ZipActivitiesAction(val singles: List<Single<Activity>>) : Single.OnSubscribe<Any> {

    override fun call(singleSubscriber: SingleSubscriber<in Any>) {
        when {
            // An empty input is answered at once with an empty list, without subscribing to
            // anything.
            singles.isEmpty() -> singleSubscriber.onSuccess(ArrayList<Activity>())
            else -> Single.zip(singles, FuncN { args ->
                val list = ArrayList<Activity>()
                for (obj in args) {
                    // Null results are dropped, so the list can be shorter than singles.
                    if (obj != null) {
                        list.add(obj as Activity)
                    }
                }
                list
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(singleSubscriber)
        }
    }
}
