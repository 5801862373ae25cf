/*
 * Drives one player page: a loaded or refreshed ActivityInfo goes through handleLoadedActivity
 * into the View, together with the model's saved flag. The nested callback classes are plain Rx
 * actions or listeners. Each holds a back-reference to the presenter, which must be set before it
 * fires. When a playlist item ends, the next item's info is reloaded by its local id, written back
 * into that item and bound again. The subscriptions made by this reload collect in the shared
 * CompositeSubscription.
 */
package velrato.android.ui.activity.presentation.screen.activity.player._page.presenter

import android.util.Pair
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.domain.activityplayer.ActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerPageModel
import velrato.android.ui.activity.presentation.widget.dialog.activity.WorkoutPause
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class ActivityPlayerPagePresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var model: ActivityPlayerPageModel

    /**
     * Holds the reload subscriptions started by SubscribeToEndOfPlaylistItemAction so they can be
     * released together.
     */
    val subscriptions = CompositeSubscription()

    /**
     * Must be assigned before handleLoadedActivity or any callback runs, otherwise the lateinit
     * access throws.
     */
    lateinit var view: View

    interface View {
        fun bindData(activityInfo: ActivityInfo, activityHasBeenSaved: Boolean)
        fun showEditDialog(activityInfo: ActivityInfo)
    }

    internal fun handleLoadedActivity(activityInfo: ActivityInfo) {
        view.bindData(
            activityInfo,
            model.activityHasBeenSaved
        )
    }

    private class ShowPauseDialogListener : WorkoutPause.PauseFinishedListener {

        lateinit var presenter: ActivityPlayerPagePresenter

        override fun onFinished() {
            // Reads the model's current ActivityInfo rather than a passed value, so the dialog
            // shows whatever the model holds when the pause ends.
            presenter.view.showEditDialog(presenter.model.activityInfo)
        }
    }

    private class LoadDataOnSuccess<T> : Action1<T> {

        lateinit var presenter: ActivityPlayerPagePresenter

        override fun call(activityInfo: T) {
            val info = activityInfo as ActivityInfo
            presenter.handleLoadedActivity(info)
        }
    }

    private class SubscribeToEndOfPlaylistItemAction<T> : Action1<T> {

        lateinit var presenter: ActivityPlayerPagePresenter

        override fun call(playlistItemPair: T) {
            val pair = playlistItemPair as Pair<ActivityPlaylistItem, ActivityPlaylistItem>
            val activityInfo = pair.second.activityInfo
            // Throws if the next item has no definition, or if its activity or local id is null,
            // before any load is started.
            activityInfo.definition!!
            val activityId = activityInfo.activity!!.localId!!
            presenter.subscriptions.add(
                presenter.model.loadActivityInfoSingleForActivityId(activityId)
                    .subscribe(
                        OnSuccess<Any?>().apply {
                            this.pair = pair
                            this.action = this@SubscribeToEndOfPlaylistItemAction
                        }
                    )
            )
        }

        private class OnSuccess<T>: Action1<T> {

            lateinit var pair: Pair<*, *>
            lateinit var action: SubscribeToEndOfPlaylistItemAction<*>

            override fun call(info: T ) {
                val activityInfo = info as ActivityInfo
                val second = pair.second as ActivityPlaylistItem
                // Replaces the playlist item's stale info with the reloaded one before binding it,
                // so later reads of the item see fresh data.
                second.activityInfo = activityInfo
                action.presenter.handleLoadedActivity(activityInfo)
            }
        }

    }
}
