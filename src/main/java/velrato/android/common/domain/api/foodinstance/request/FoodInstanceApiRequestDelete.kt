/*
 * Builds the relative path for deleting one food instance: the remote id is appended to "food",
 * and the food-instance sync timestamp in seconds goes in a sync_from query parameter.
 */
package velrato.android.common.domain.api.foodinstance.request

import android.net.Uri

import velrato.android.common.data.api.request.ApiRequestDelete
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.sync.CommonSyncTimestampTracker

class FoodInstanceApiRequestDelete(val foodInstance: FoodInstance) : ApiRequestDelete() {

    override fun getPath(): String {

        // Read each time the path is built, so the path follows the tracker's current timestamp.
        val fitnessRecordSyncTimestamp = CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.FOOD_INSTANCE)
                .toSeconds()
                .toString()

        return Uri.parse("food")
                .buildUpon()
                .appendPath(foodInstance.remoteId.toString())
                .appendQueryParameter("sync_from", fitnessRecordSyncTimestamp)
                .build()
                .toString()

    }
}
