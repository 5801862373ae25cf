/*
 * Declares what a strength-activity editor screen must offer to whatever drives it. Some members
 * read state back, such as editability, the edited activity info and the selected set position.
 * The rest push state or UI changes in: title, weight, sets, dialogs, pickers, progress and error
 * indicators, and the end of editing.
 */
package velrato.android.ui.activity.presentation.screen.activity.editor_strength.view

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Weight

interface StrengthActivityEditorView {
    fun isEditable(): Boolean

    fun setActivityInfo(activityInfo: ActivityInfo)

    /** Named apart from android.app.Activity's hidden final getActivityInfo(). */
    fun getEditedActivityInfo(): ActivityInfo

    fun setTitle(title: String)

    fun setWeight(weight: Weight)

    /**
     * The whole list is passed together with a single SetType, so one type applies to every set in
     * the call.
     */
    fun setSets(sets: List<StrengthSet>, setType: SetType)

    fun addSets(amount: Int)

    fun hideEmptyState()

    fun showWeightsEditor()

    fun showNotes()

    fun showError()

    fun showRepsPicker()

    fun showDeleteDialog()

    fun showDiscardDialog()

    fun showProgress()

    fun hideLoading()

    fun finishEditing()

    fun clearSetError()

    fun selectSet(position: Int)

    fun getSelectedSetPosition(): Int

    fun selectSetTypeItem(type: Int)

    fun hideRemoveSetButton()

    fun hideWeightForAllSets()

    fun showKeyboard()

    fun showSecondsUnit()
}
