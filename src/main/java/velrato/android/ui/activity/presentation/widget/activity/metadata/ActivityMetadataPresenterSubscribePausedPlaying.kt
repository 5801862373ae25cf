/*
 * Generic RxJava Action1 callback whose call method receives each emitted item, named
 * activityInfo.
 */
package velrato.android.ui.activity.presentation.widget.activity.metadata

import rx.functions.Action1

internal class ActivityMetadataPresenterSubscribePausedPlaying<T> : Action1<T> {
    override fun call(activityInfo: T) {
        throw NullPointerException()
    }

}
