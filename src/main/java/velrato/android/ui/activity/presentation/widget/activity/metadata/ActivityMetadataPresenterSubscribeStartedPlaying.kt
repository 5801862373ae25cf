/*
 * Generic RxJava Action1 callback whose call method casts each emitted item to ActivityInfo, so an
 * item of any other type fails with ClassCastException.
 */
package velrato.android.ui.activity.presentation.widget.activity.metadata

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import rx.functions.Action1

internal class ActivityMetadataPresenterSubscribeStartedPlaying<T> : Action1<T> {
    override fun call(t: T) {
        t as ActivityInfo
        throw NullPointerException()
    }

}
