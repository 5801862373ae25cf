/*
 * Drives a strength-activity editor screen by reading the sets of activityInfo's activity,
 * applying amount and weight edits from the view to them, and pushing the resulting list back to
 * mView. Edits go from setValue or setWeight through getCurrentSet, which reads the selected
 * position from the view, into updateSet, which rebuilds the list and hands it to
 * activity.updateSets. mView and activityInfo must be assigned before any method runs, and
 * activityInfo.activity must be non-null or the !! calls throw. loadData fills the view and
 * selects the view's current position.
 */
package velrato.android.ui.activity.presentation.screen.activity.editor_strength.presenter

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.StrengthActivityEditorView

import javax.inject.Inject

class StrengthActivityEditorPresenter @Inject constructor() : Presenter() {

    /**
     * Both must be assigned by the caller before loadData, because reading either earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mView: StrengthActivityEditorView
    lateinit var activityInfo: ActivityInfo
    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var weightUnit: WeightUnit

    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator

    /**
     * True only when the view is editable and the activity definition uses weights.
     * updateSetFields and loadData choose their view calls by this value.
     */
    fun isWeightLocked(): Boolean {
        var isWeightLocked = false
        if (mView.isEditable() && activityInfo.activityDefinition.usesWeights) {
            isWeightLocked = true
        }
        return isWeightLocked
    }

    /**
     * Rebuilds the whole list instead of editing in place. The set at setPosition becomes newSet,
     * and later sets whose weight value equals the replaced set's old weight receive
     * newSet.weight. Example: weights 20, 20, 25, 20 with position 1 edited to 22 give 20, 22, 25,
     * 22.
     */
    fun updateSet(setPosition: Int, newSet: StrengthSet) {
        val activity = activityInfo.activity!!
        val sets = ArrayList<StrengthSet>()

        // Starting value only. It is replaced at setPosition before any later index is compared
        // against it, because the comparison also needs i > setPosition.
        var currentWeight = Weight(0f, WeightUnit.KG)
        for (i in 0 until activity.sets.size) {
            val set = activity.sets[i]
            val isSetSelected = i == setPosition
            // Later sets that still carry the edited set's old weight take over the new weight
            val weightIsTheSame = i > setPosition && set.weight.getValue() == currentWeight.getValue()
            if (isSetSelected) {
                currentWeight = set.weight
                sets.add(newSet)
            } else if (weightIsTheSame) {
                sets.add(StrengthSet(set.amount, newSet.weight, set.type, set.restPeriod))
            } else {
                sets.add(set)
            }
        }

        activity.updateSets(sets)
        mView.setSets(activity.sets, activity.setType)
    }

    fun getCurrentSet(): StrengthSet {
        val position = mView.getSelectedSetPosition()
        val activity = activityInfo.activity!!

        var currentSet: StrengthSet
        // A position past the end yields an unsaved placeholder with amount 0, zero weight in the
        // injected unit and the rest period for that position. It is not added to the activity.
        currentSet = if (position < activity.sets.size) {
            activity.sets[position]
        } else {
            val lastSetWeight = Weight(0f, weightUnit)
            val activitySetType = activityInfo.activity!!.setType
            StrengthSet(0, lastSetWeight, activitySetType, activityInfo.getRestPeriod(position))
        }
        return currentSet
    }

    fun setValue(value: Int) {
        val activity = activityInfo.activity!!
        val setType = activity.setType

        // Only amounts 1..225 for REPS and 1..900 for SECONDS reach updateSet, and values outside
        // these ranges leave the sets unchanged. A set type other than these two passes both
        // checks.
        val hasTooMuchValue = (setType == SetType.REPS && value > 225) || (setType == SetType.SECONDS && value > 900)
        val hasTooLittleValue = (setType == SetType.REPS && value < 1) || (setType == SetType.SECONDS && value < 1)

        if (hasTooMuchValue) {
            mView.clearSetError()
        } else if (hasTooLittleValue) {
            mView.showError()
        } else {
            val setPosition = mView.getSelectedSetPosition()

            val currentSet = getCurrentSet()
            // Only the amount changes; the weight, type and rest period of the selected set are
            // kept.
            val newSet = StrengthSet(value, currentSet.weight, currentSet.type, currentSet.restPeriod)
            updateSet(setPosition, newSet)
        }
    }

    fun setWeight(weight: Float) {
        // Only weights from 0 to 999.9 are stored. The new weight keeps the current set's unit, so
        // no conversion happens.
        if (weight > 999.9f) {
            mView.showRepsPicker()
        } else if (weight < 0) {
            mView.showWeightsEditor()
        } else {
            val setPosition = mView.getSelectedSetPosition()

            val currentSet = getCurrentSet()
            val newWeight = Weight(weight, currentSet.weight.getUnit())
            val newSet = StrengthSet(currentSet.amount, newWeight, currentSet.type, currentSet.restPeriod)
            updateSet(setPosition, newSet)
        }
    }

    fun selectSet(position: Int) {
        val activity = activityInfo.activity!!
        // Selecting past the end appends a set. If sets exist, the last set object is added again;
        // if the list is empty, a default set is built.
        if (position >= activity.sets.size) {
            val lastSet = if (activity.sets.isNotEmpty())
                activity.sets[activity.sets.size - 1]
            else
                null

            if (lastSet != null) {
                activity.sets.add(lastSet)
                activity.markAsChanged()
            } else {
                // Add new set
                val newSetFirstReps = ActivityDefinition.DEFAULT_REPS[0]
                // Weighted definitions start at 10 in the injected unit, others at 0.
                val weight = if (activityInfo.activityDefinition.usesWeights) 10f else 0f
                val newSetWeight = Weight(weight, weightUnit)
                val activitySetType = activity.setType

                val newSet = StrengthSet(newSetFirstReps, newSetWeight, activitySetType, activityInfo.getRestPeriod(0))
                activity.sets.add(newSet)
                activity.markAsChanged()
            }

            mView.setSets(activity.sets, activity.setType)
            val amountOfSets = activity.sets.size
            // After appending, the new last set is selected, and max keeps the index at 0 or
            // above.
            mView.selectSet(Math.max(0, amountOfSets - 1))

            updateDeleteVisibility(amountOfSets)
        } else {
            mView.selectSet(position)
            mView.showKeyboard()
        }
        // Runs in both branches, so the fields show getCurrentSet for the newly selected position.
        updateSetFields()
    }

    fun updateDeleteVisibility(amountOfSets: Int) {
        // With zero or one set, the remove button is hidden.
        if (amountOfSets <= 1) {
            mView.hideRemoveSetButton()
        } else {
            mView.showDeleteDialog()
        }
    }

    fun updateSetFields() {
        // Reads the selected position again from the view, so selectSet must already have updated
        // mView.
        val currentSet = getCurrentSet()

        if (currentSet.type == SetType.REPS) {
            mView.hideLoading()
        } else if (currentSet.type == SetType.SECONDS) {
            mView.showSecondsUnit()
        }
        mView.addSets(currentSet.amount)
        mView.setWeight(currentSet.weight)

        if (isWeightLocked()) {
            mView.finishEditing()
            mView.showDiscardDialog()
        } else {
            mView.showNotes()
            mView.showProgress()
        }
    }

    /**
     * The selectSet call can append a set and already runs updateSetFields and
     * updateDeleteVisibility. The set-type item is 0 for REPS and 1 for SECONDS, and the fields
     * and delete state are refreshed again at the end.
     */
    fun loadData() {
        mView.setTitle(activityInfo.activityDefinition.name)


        val activity = activityInfo.activity!!
        mView.setSets(activity.sets, activity.setType)

        if (isWeightLocked()) {
            mView.hideEmptyState()
        } else {
            mView.hideWeightForAllSets()
        }

        selectSet(mView.getSelectedSetPosition())

        val setType = activityInfo.activity!!.setType
        if (setType == SetType.REPS) {
            mView.selectSetTypeItem(0)
        } else if (setType == SetType.SECONDS) {
            mView.selectSetTypeItem(1)
        }
        updateSetFields()

        updateDeleteVisibility(activityInfo.activity!!.sets.size)
    }
}
