package velrato.android.ui.activity.presentation.widget.video.activity.presenter

import rx.subjects.PublishSubject
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.RxBus
import javax.inject.Inject

/** Events of the player's video and data views: skip, pause, and a playlist item being ready. */
class ActivityPlayerViewBus @Inject constructor() : RxBus() {

    object Events {
        val playButtonPaused: PublishSubject<Void?> = PublishSubject.create()
        val playlistItemSetupComplete: PublishSubject<ActivityInfo> = PublishSubject.create()
    }

    companion object {
        val skipSubject: PublishSubject<Void?> = PublishSubject.create()
        val events = Events
    }

    fun notifyPlaylistItemSetupComplete(activityInfo: ActivityInfo) {
        Events.playlistItemSetupComplete.onNext(activityInfo)
    }
}
