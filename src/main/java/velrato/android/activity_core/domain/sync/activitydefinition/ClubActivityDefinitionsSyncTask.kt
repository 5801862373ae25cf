package velrato.android.activity_core.domain.sync.activitydefinition

import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import velrato.android.activity_core.domain.api.activitydefinition.requester.ActivityDefinitionRequester
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import javax.inject.Inject

/** Downloads the activity definitions of the user's club. */
class ClubActivityDefinitionsSyncTask @Inject constructor() : Single.OnSubscribe<Long> {

    @Inject lateinit var activityDefinitionRequester: ActivityDefinitionRequester
    @Inject lateinit var activityDefinitionDataMapper: ActivityDefinitionDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Long>) {
        runBlocking {
            try {
                val option = CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB
                val models = activityDefinitionRequester.fetch(option, "club")
                activityDefinitionDataMapper.insertOrDelete(activityDefinitionRequester.activityDefinitionMapper.toEntities(models))
                CommonOnSuccessUpdateSyncTimestamp(singleSubscriber, "ClubActivityDefinitionsSyncTask finished", option).call()
            } catch (e: Throwable) {
                OnSyncError(singleSubscriber).call(e)
            }
        }
    }
}
