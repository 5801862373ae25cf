/*
 * Shows a single-choice radio dialog that lists every NeoHealthOnyxActivityLevel value in enum
 * order and reports the tapped level to the caller's listener. The dialog registers itself as its
 * own RadioGroupDialog listener. A tapped position indexes the same activityLevels list that the
 * titles were built from, so the two must stay in the same order.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.view

import android.content.Context
import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyxActivityLevel
import velrato.android.virtuagym.pro.nextlevelme.R

class NeoHealthOnyxActivityLevelDialog(
    context: Context,
    private val listener: OnActivityLevelPickedListener
) :
    RadioGroupDialog(context), RadioGroupDialog.Listener {

    interface OnActivityLevelPickedListener {
        fun onActivityLevelPicked(activityLevel: NeoHealthOnyxActivityLevel)
    }

    /**
     * Only initContent reads this, matching it by id, so it must be set before that runs to
     * pre-check an option; null leaves every option unchecked.
     */
    var selectedActivityLevel: NeoHealthOnyxActivityLevel? = null
    private val activityLevels: List<NeoHealthOnyxActivityLevel> = NeoHealthOnyxActivityLevel.values().toList()

    init {
        val activityLevelTitles = activityLevels.map { this.context.getString(it.activityLevelResId) }
        setOptions(activityLevelTitles)
        setTitle(R.string.device_setting_activity_level)
        setListener(this)
    }

    override fun onItemSelected(selectedPosition: Int) {
        listener.onActivityLevelPicked(activityLevels[selectedPosition])
    }

    override fun initContent() {
        super.initContent()

        selectedActivityLevel?.let { selectedActivityLevel ->
            activityLevels.forEachIndexed { index, activityLevel ->
                if (activityLevel.id == selectedActivityLevel.id) {
                    setSelectedPosition(index)
                }
            }
        }
    }
}
