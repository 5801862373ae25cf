/*
 * Builds the ordered playlist for an activity player from a filtered list of activities. Strength
 * activities give one item per set and cardio activities give one item. A run of superset
 * activities is played round by round. Rest items can be placed between neighbouring items, and
 * the starting activity is selected at the end. The item constructors come from a
 * PlayListItemFactory. Its defaults build fresh items, and the three updater factories build
 * replacements that keep the progress of an existing playlist when it is rebuilt.
 */
package velrato.android.ui.activity.domain.activityplayer

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import javax.inject.Inject
import kotlin.math.max

class ActivityPlaylistFactory @Inject constructor() {

    /**
     * Holds the constructors that createPlaylist calls for every item. Swapping in the updater
     * objects below turns a fresh build into a rebuild that keeps the progress of the current
     * playlist.
     */
    class PlayListItemFactory(
            val createStrengthItem: (ActivityInfo, Int) -> StrengthActivityPlaylistItem = { activityInfo, setIndex ->
                StrengthActivityPlaylistItem(activityInfo, setIndex)
            },
            val createCardioItem: (ActivityInfo) -> CardioActivityPlaylistItem = { activityInfo ->
                CardioActivityPlaylistItem(activityInfo)
            },
            val createRestItem: (ActivityPlaylistItem, ActivityPlaylistItem) -> ActivityRestPlaylistItem = { previousActivityPlaylistItem, nextActivityPlaylistItem ->
                ActivityRestPlaylistItem(previousActivityPlaylistItem, nextActivityPlaylistItem)
            })

    /** Item constructors that carry the progress of the items in playlist over to the new ones. */
    fun createUpdatedStrengthPlaylistItem(playlist: ActivityPlaylist) = StrengthPlaylistItemUpdater(playlist)

    fun createUpdatedCardioPlaylistItem(playlist: ActivityPlaylist) = CardioPlaylistItemUpdater(playlist)

    fun createUpdatedRestPlaylistItem(playlist: ActivityPlaylist) = RestPlaylistItemUpdater(playlist)

    /**
     * startingActivityIndex must be a valid index into filteredActivities, or the first line
     * throws before any item is built.
     */
    fun createPlaylist(filteredActivities: List<ActivityInfo>,
                       startingActivityIndex: Int,
                       includeRestAsPlaylistItem: Boolean,
                       playListItemFactory: PlayListItemFactory): ActivityPlaylist {
        val startingActivity = filteredActivities[startingActivityIndex]
        var playListItems = mutableListOf<ActivityPlaylistItem>()

        // Collects consecutive superset activities until the first activity outside the superset
        // closes the group.
        var supersetActivities = mutableListOf<ActivityInfo>()
        var isBuildingSuperset = false
        for (activity in filteredActivities) {
            if (activity.activity!!.isInSuperset) {
                if (!isBuildingSuperset) {
                    supersetActivities = mutableListOf()
                    isBuildingSuperset = true
                }
                supersetActivities.add(activity)
            } else {
                if (!activity.activity!!.isInSuperset && isBuildingSuperset) {
                    // This is the first activity to not be part of superset, add superset items.
                    isBuildingSuperset = false
                    // The activity that ends the run joins the group, so it is interleaved with
                    // the superset members rather than listed on its own.
                    supersetActivities.add(activity)

                    // The number of rounds is the largest set count among strength members, with
                    // cardio counting as one. For example, A with 3 sets, B with 2 sets and cardio
                    // C give A0, B0, C, A1, B1, A2.
                    var numberOfSets = 0
                    for (currentActivity in supersetActivities) {
                        if (currentActivity.activityDefinition.isStrength()) {
                            numberOfSets = max(currentActivity.activity!!.sets.size, numberOfSets)
                        } else if (currentActivity.activityDefinition.isCardio()) {
                            numberOfSets = max(1, numberOfSets)
                        }
                    }
                    for (i in 0 until numberOfSets) {
                        for (currentActivity in supersetActivities) {

                            if (currentActivity.activityDefinition.isStrength()) {
                                if (i < currentActivity.activity!!.sets.size) {
                                    playListItems.add(playListItemFactory.createStrengthItem(currentActivity, i))
                                }
                            } else if (currentActivity.activityDefinition.isCardio() && i < 1) {
                                playListItems.add(playListItemFactory.createCardioItem(currentActivity))
                            }
                        }
                    }
                } else if (activity.activityDefinition.isStrength()) {
                    // A strength activity with no sets still gets one item for set index 0.
                    if (activity.activity!!.sets.isEmpty()) {
                        playListItems.add(playListItemFactory.createStrengthItem(activity, 0))
                    } else {
                        activity.activity!!.sets.forEachIndexed { index, _ ->
                            playListItems.add(playListItemFactory.createStrengthItem(activity, index))
                        }
                    }
                } else if (activity.activityDefinition.isCardio()) {
                    playListItems.add(playListItemFactory.createCardioItem(activity))
                }
            }
        }
        if (includeRestAsPlaylistItem) {
            // Puts a rest item between each adjacent pair, so n items become 2n-1. For example,
            // [S0, S1, C] becomes S0, R, S1, R, C. Each rest takes its duration from the item
            // before it.
            playListItems = playListItems.foldIndexed(mutableListOf()) { index, acc, activityPlaylistItem ->
                acc.add(activityPlaylistItem)
                val nextItem = index + 1
                if (nextItem < playListItems.size) {
                    acc.add(playListItemFactory.createRestItem(
                            activityPlaylistItem,
                            playListItems[nextItem]
                    ))
                }
                acc
            }
        }
        return ActivityPlaylist(playListItems).apply {
            // The selection is keyed by the starting activity's localId and not by position,
            // because supersets and rests shift indices away from filteredActivities.
            selectActivityItem(startingActivity.activity!!.localId!!, 0)
        }
    }
}
