/*
 * Callbacks the pulse settings presenter uses to update its screen.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.pulse.setting.presenter

interface View {
    fun setMaxHeartRate(maxHeartRate: Int)
    fun setHeartColor(color: Int)
    fun showEditMaxHeartRateDialog()
    fun setImage(drawableResId: Int)
}
