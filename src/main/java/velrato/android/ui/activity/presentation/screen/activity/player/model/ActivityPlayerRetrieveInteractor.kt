package velrato.android.ui.activity.presentation.screen.activity.player.model

import javax.inject.Inject

/** Loads the activities of the player; queryStartTime times the load for the log. */
class ActivityPlayerRetrieveInteractor @Inject constructor() {

    var queryStartTime: Long = 0L
}
