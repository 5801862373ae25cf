/*
 * Prepares the data behind a heart-rate measuring screen. It loads the activity info for a given
 * activity definition at the current moment, clears the activity's duration so measuring starts
 * from zero, and keeps the result in activityInfo. It also reports which of the two injected
 * NeoHealth devices is connected.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.model

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import velrato.android.features.neohealth.domain.model.NeoHealthDevice
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.neohealth.domain.model.pulse.NeoHealthPulse
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import javax.inject.Inject

class HeartRateMeasureModel @Inject constructor() {
    /**
     * Written only by SetActivityInfo, so it stays null until a Single from createDraftActivityFor
     * has been subscribed to and has emitted.
     */
    var activityInfo: ActivityInfo? = null

    // ActivityRepository
    @Inject
    lateinit var activityInfoRepository: ActivityInfoRepository

    @Inject
    lateinit var activityFactory: ActivityFactory

    @Inject
    lateinit var activityRepository: ActivityRepository

    // Neohealth
    @Inject
    lateinit var neoHealthPulse: NeoHealthPulse

    @Inject
    lateinit var neoHealthGo: NeoHealthGo

    /**
     * Nothing loads until subscription. If the loaded info has no activity, the !! throws inside
     * map, and the Single ends in an error without storing anything. The field is written on the
     * upstream thread before observeOn, so only the subscriber's callback moves to the main
     * thread.
     */
    fun createDraftActivityFor(activityDefinitionRemoteId: Long): Single<ActivityInfo> {
        return activityFactory.getActivityInfoForDay(activityDefinitionRemoteId, Timestamp.now())
                .map { activityInfo ->
                    val activity = activityInfo.activity!!
                    activity.duration = Duration.EMPTY
                    activityInfo
                }
                .map(SetActivityInfo())
                .observeOn(AndroidSchedulers.mainThread())
    }

    inner class SetActivityInfo : Func1<ActivityInfo, ActivityInfo> {
        override fun call(activityInfo: ActivityInfo): ActivityInfo {
            this@HeartRateMeasureModel.activityInfo = activityInfo
            return activityInfo
        }
    }

    /**
     * Pulse is checked first, so when both devices are connected the result is PULSE. Null means
     * neither is connected.
     */
    fun getConnectedDeviceModel(): NeoHealthDevice.Model? {
        return when {
            neoHealthPulse.isConnected -> NeoHealthDevice.Model.PULSE
            neoHealthGo.isConnected -> NeoHealthDevice.Model.GO
            else -> null
        }
    }
}
