package velrato.android.activity_core.domain.model.activityplayeritem

import java.io.Serializable

/** One activity of the player's list: its local id and its definition's remote id. */
data class ActivityPlayerItem(val activityLocalId: Long?, val activityDefinitionRemoteId: Long) : Serializable
