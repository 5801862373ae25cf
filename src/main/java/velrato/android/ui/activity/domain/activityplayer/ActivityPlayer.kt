/*
 * Contract for players that start, stop and pause an activity and report when it finishes.
 */
package velrato.android.ui.activity.domain.activityplayer

interface ActivityPlayer {

    interface OnActivityFinishedListener {
        fun onActivityFinished()
    }

    fun start()

    fun stop()

    fun pause()

    fun addOnActivityFinishedListener(listener: ActivityPlayer.OnActivityFinishedListener)

}
