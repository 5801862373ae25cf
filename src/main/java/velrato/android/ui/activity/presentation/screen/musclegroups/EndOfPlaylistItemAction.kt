/*
 * A bus callback that takes the finished playlist pair, ignores its first element and reloads the
 * fragment's muscle groups using the remote id of the second item's activity definition.
 */
package velrato.android.ui.activity.presentation.screen.musclegroups

import android.util.Pair

import velrato.android.ui.activity.domain.activityplayer.ActivityPlaylistItem

import rx.functions.Action1

class EndOfPlaylistItemAction(val fragment: ActivityMuscleGroupsFragment) : Action1<Any?> {
    override fun call(playlistItemPairObject: Any?) {
        @Suppress("UNCHECKED_CAST")
        val playlistItemPair = playlistItemPairObject as Pair<*, ActivityPlaylistItem>
        val activityDefinitionId = playlistItemPair.second.activityInfo.activityDefinition.remoteId
        fragment.loadActivityDefinition(activityDefinitionId)
    }
}
