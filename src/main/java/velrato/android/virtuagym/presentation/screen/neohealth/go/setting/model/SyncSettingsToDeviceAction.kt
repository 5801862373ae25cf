/*
 * An Rx action that, once it receives true, queues the user's settings and activity-data requests
 * for a Neo Health Go device and then connects. It pushes the time format, current time,
 * reminders, step target and distance unit. It then sends the user's body data, asks for activity
 * since the last sync, and schedules one detailed-activity request per day index. All values come
 * from the shared NeoHealthGoSettingsModel.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.go.setting.model

import android.text.format.DateFormat

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.injection.CommonInjector
import velrato.android.features.neohealth.domain.model.jstyle.common.request.model.JStyleUserSettings
import velrato.android.features.neohealth.domain.model.jstyle.common.request.read.GetDetailedActivityForDayPacket
import velrato.android.features.neohealth.domain.model.jstyle.common.request.write.SetDistanceUnitPacket
import velrato.android.features.neohealth.domain.model.jstyle.common.request.write.SetRemindersEnabledPacket
import velrato.android.features.neohealth.domain.model.jstyle.common.request.write.SetTargetStepsPacket
import velrato.android.features.neohealth.domain.model.jstyle.common.request.write.SetTimeFormatPacket
import velrato.android.features.neohealth.domain.model.jstyle.common.request.write.SetTimePacket

import kotlin.math.roundToInt

import rx.functions.Action1

class SyncSettingsToDeviceAction<T>(private val model: NeoHealthGoSettingsModel) : Action1<Any> {

    override fun call(isReady: Any) {
        // The emitted value must be a Boolean; false does nothing.
        if (isReady as Boolean) {

            // Reading this lateinit property throws before anything is scheduled if the user
            // details were never injected.
            model.userDetails
            val use24HourFormat = DateFormat.is24HourFormat(CommonInjector.getApplicationComponent().getContext())
            // Follows the phone's system clock setting.
            val timeFormat = if (use24HourFormat) SetTimeFormatPacket.TimeFormat._24_HOUR else SetTimeFormatPacket.TimeFormat._12_HOUR
            model.neoHealthGoController.schedulePacket(SetTimeFormatPacket(timeFormat).packet)
            model.neoHealthGoController.schedulePacket(SetTimePacket().packet)
            model.neoHealthGoController.schedulePacket(SetRemindersEnabledPacket().packet)
            model.neoHealthGoController.schedulePacket(SetTargetStepsPacket(model.getDailyTarget()).packet)
            model.neoHealthGoController.schedulePacket(SetDistanceUnitPacket(model.distanceUnit).packet)
            model.neoHealthGoController.sendUserSettings(
                JStyleUserSettings(
                    gender = model.getGender(),
                    age = model.getAge(),
                    heightMetric = model.userDetails.heightMetric,
                    weightMetric = model.userDetails.weightInKg.getValue().roundToInt()
                )
            )

            val lastSyncTimestamp = model.neoHealthGo.getLastSyncTimestamp()
            model.neoHealthGoController.requestActivityData(lastSyncTimestamp)


            // Request the detailed activity of each day since the last sync, at most 29 days back
            val daysBetween = (lastSyncTimestamp.daysBetween(Timestamp.now()) + 1)

            var daysToRequest = daysBetween
            // Example: a daysBetween result of 2 gives 3, so the inclusive loop below sends day
            // indices 0 to 3. A result of 40 gives 41, which is capped to 29, so indices 0 to 29
            // are sent.
            if (daysBetween > 29) daysToRequest = 29
            for (i in 0..daysToRequest) {
                model.neoHealthGoController.schedulePacket(GetDetailedActivityForDayPacket(i).packet)
            }

            // Called only after every packet above has been scheduled.
            model.neoHealthGoController.connect()
        }
    }
}
