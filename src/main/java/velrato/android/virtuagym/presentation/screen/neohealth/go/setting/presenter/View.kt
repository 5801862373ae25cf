/*
 * Display operations that the device settings presenter calls. Each one only renders state the
 * presenter has already decided or formatted.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.go.setting.presenter

import android.app.Dialog
import velrato.android.common.data.Gender
import java.util.Calendar

interface View {

    fun showEmptyState()

    fun showAccentColor(color: Int)

    fun showDeviceConnected()

    fun setImage(drawableResId: Int)

    /**
     * Either this or showProfileIncomplete is chosen by updateSetupState.
     */
    fun showProfileComplete()

    fun showProfileIncomplete()

    fun showNoDevice()

    fun showGenderText(genderText: String)

    fun showHeightValue(height: String)

    fun showCurrentBirthday(currentBirthday: Calendar)

    fun showBirthDayTextValue(birthDayText: String)

    fun showMaxHeartRateValue(maxHeartRate: Int)

    fun showDailyTargetText(dailyTargetText: String)

    fun showDailyTargetDialog(title: String, currentDailyTarget: Int)

    fun showSyncingStarted()

    fun showSyncingFinished()

    fun showGender(currentGender: Gender)

    fun showCallNotificationEnabled()

    /**
     * Also shown after the user switches call notifications off, not only after a permission
     * refusal.
     */
    fun showCallNotificationDenied()

    fun showWhatsAppNotificationEnabled()

    fun showWhatsAppNotificationDenied()

    fun showDialog(dialog: Dialog)

}
