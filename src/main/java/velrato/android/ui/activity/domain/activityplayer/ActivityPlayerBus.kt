/*
 * Event hub for the activity player: item, position and pause events go out through Rx subjects
 * held in the companion object. Because the subjects are static, every injected instance and any
 * code that reaches the subjects directly share the same streams.
 */
package velrato.android.ui.activity.domain.activityplayer

import android.util.Pair
import velrato.android.common.data.RxBus
import velrato.android.ui.activity.presentation.widget.dialog.activity.WorkoutPause
import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject
import javax.inject.Inject

class ActivityPlayerBus @Inject constructor() : RxBus() {

    /**
     * PublishSubject replays nothing, so a subscriber receives only the events emitted after it
     * subscribes.
     */
    companion object {
        val playlistFinishedSubject: PublishSubject<Void> = PublishSubject.create()
        val playlistItemPairSubject: PublishSubject<Pair<ActivityPlaylistItem, ActivityPlaylistItem>> = PublishSubject.create()
        val positionSubject: PublishSubject<Int> = PublishSubject.create()

        val cardioItemSubject: PublishSubject<CardioActivityPlaylistItem> = PublishSubject.create()
        val strengthItemSubject: PublishSubject<StrengthActivityPlaylistItem> = PublishSubject.create()
        val restItemSubject: PublishSubject<ActivityRestPlaylistItem> = PublishSubject.create()

        val workoutPauseSubject: PublishSubject<WorkoutPause> = PublishSubject.create()
    }

    fun publishCardioItem(item: CardioActivityPlaylistItem) {
        cardioItemSubject.onNext(item)
    }

    fun publishStrengthItem(item: StrengthActivityPlaylistItem) {
        strengthItemSubject.onNext(item)
    }

    fun publishPosition(newPosition: Int) {
        positionSubject.onNext(newPosition)
    }

    /**
     * Delivers each (completed item, new current item) pair emitted when the controller advances;
     * the end of the whole playlist is signalled separately on playlistFinishedSubject.
     */
    fun subscribeEndOfPlaylist(action: Action1<in Pair<ActivityPlaylistItem, ActivityPlaylistItem>>): Subscription {
        return subscribe(playlistItemPairSubject, action)
    }

}
