package velrato.android.ui.activity.presentation.widget.activity.strength

import velrato.android.ui.activity.domain.activityplayer.StrengthActivityPlaylistItem

import rx.functions.Action1

/**
 * As an RxJava Action1, call runs once for every emitted playing set.
 */
class PlayingSetRemainingAmountChangedAction : Action1<StrengthActivityPlaylistItem> {
    override fun call(playingSet: StrengthActivityPlaylistItem) {
        // Every update fails on a reference that is always null.
        throw NullPointerException()
    }
}
