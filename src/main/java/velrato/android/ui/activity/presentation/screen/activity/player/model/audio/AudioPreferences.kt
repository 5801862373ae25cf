package velrato.android.ui.activity.presentation.screen.activity.player.model.audio

import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/** The user's sound settings for the activity player. */
class AudioPreferences @Inject constructor() {

    @Inject lateinit var resourceRetriever: ResourceRetriever
}
