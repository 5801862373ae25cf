/*
 * Screen for editing the sets of a strength activity. onCreate reads the ActivityInfo from the
 * launching intent, hands it and this view to the presenter, then calls loadData; from then on the
 * presenter calls back into the view methods. Text watchers, the set-type spinner, set clicks and
 * the remove button push user changes into the presenter or straight into the activity. The intent
 * doubles as state store: it holds the selected set position and, on exit, the edited ActivityInfo
 * returned as result. Leaving goes through finish(), which stores calories and then closes via
 * setActivityInfo.
 */
package velrato.android.ui.activity.presentation.screen.activity.editor_strength.view

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.invisible
import velrato.android.common.extensions.addSystemTopPadding
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper
import velrato.android.common.presentation.keyboard.SimpleEditorActionListener
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.widget.edittext.DecimalInputFilter
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.presenter.StrengthActivityEditorPresenter
import velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer.StrengthSetContainer
import velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer.set.StrengthSetView
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_strength_activity_editor.*
import javax.inject.Inject

class StrengthActivityEditorActivity : BaseActivity(), StrengthActivityEditorView {

    //region Public methods

    override fun addSets(amount: Int) {
        // setText fires the set-value watcher registered in onCreate, so amount flows back into
        // presenter.setValue; focus plus selectAll lets the next keystroke replace the whole
        // number.
        input_set_value.error = null
        input_set_value.setText(amount.toString())
        input_set_value.requestFocus()
        input_set_value.selectAll()
    }

    override fun showRepsPicker() {
        // Passing a null drawable shows the message without an error icon.
        input_weight.setError(getString(R.string.input_error_amount_too_large), null)
    }

    override fun showWeightsEditor() {
        input_weight.setError(getString(R.string.input_error_amount_too_small), null)
    }

    override fun clearSetError() {
        input_set_value.setError(getString(R.string.input_error_amount_too_large), null)
    }

    override fun selectSet(position: Int) {
        // The position is kept in the intent so getSelectedSetPosition can read it back later,
        // including from the remove button and NextSetOnNextListener.
        intent.putExtra(EXTRA_SELECTED_SET_POSITION, position)
        sets.selectSet(position)
    }

    override fun showNotes() {
        input_weight_container.gone()
    }

    override fun finishEditing() {
        input_weight_container.visible()
    }

    override fun showDeleteDialog() {
        button_remove_set.visible()
    }

    override fun hideRemoveSetButton() {
        button_remove_set.invisible()
    }

    override fun hideEmptyState() {
        sets.showWeightForAllSets()
    }

    override fun hideWeightForAllSets() {
        sets.hideWeightForAllSets()
    }

    override fun showError() {
        input_set_value.setError(getString(R.string.input_error_amount_too_small), null)
    }

    override fun setActivityInfo(activityInfo: ActivityInfo) {
        intent.putExtra(EXTRA_ACTIVITY_INFO, activityInfo)
        // super.finish is needed here because this class's own finish() ends by calling
        // setActivityInfo, so calling it would loop forever.
        setResult(android.app.Activity.RESULT_OK, intent)
        super.finish()
    }

    // Stores the calculated calories on the activity before returning it as result
    override fun finish() {
        // Runs on every exit path that calls finish(), including back: calories are computed from
        // the presenter's current ActivityInfo, written to the activity, and the activity is
        // flagged changed before being returned. Throws if the ActivityInfo holds no activity.
        val calories = presenter.activityCalorieCalculator.calculateCalories(presenter.activityInfo)
        val activity = presenter.activityInfo.activity!!
        activity.kcal = calories
        activity.markAsChanged()
        presenter.mView.setActivityInfo(presenter.activityInfo)
    }

    override fun showKeyboard() {
        softKeyboardController.showKeyboard(input_set_value)
    }

    override fun showProgress() {
        // With this listener the keyboard's NEXT action jumps to the following set.
        input_set_value.setOnEditorActionListener(NextSetOnNextListener())
    }

    override fun showDiscardDialog() {
        input_weight.setOnEditorActionListener(NextSetOnNextListener())
    }

    override fun hideLoading() {
        input_set_value_unit.text = "x"
    }

    override fun showSecondsUnit() {
        input_set_value_unit.text = "s"
    }

    override fun setSets(setsList: List<StrengthSet>, setType: SetType) {
        val strengthSetContainerView = sets
        // Fills exactly MAX_SETS (5) slots; each of the first five children must be a
        // StrengthSetView, otherwise the cast throws. Example: with 3 sets, slots 3 and 4 hit
        // IndexOutOfBoundsException and get a blank set.
        for (current in 0 until MAX_SETS) {
            try {
                val statSet = setsList[current]
                (strengthSetContainerView.getChildAt(current) as StrengthSetView).setSet(statSet)
            } catch (outOfBoundsException: IndexOutOfBoundsException) {
                // Blank slot: zero values, weight 0 in the container's unit, and the current set
                // type.
                val statSet = StrengthSet(0, Weight(0f, strengthSetContainerView.weightUnit), setType, 0)
                (strengthSetContainerView.getChildAt(current) as StrengthSetView).setSet(statSet)
            }
        }
    }

    override fun selectSetTypeItem(type: Int) {
        // type is a spinner position; when it differs from the current one, the spinner's
        // onItemSelected listener runs and reloads the data.
        set_type_selector.setSelection(type)
    }

    override fun getEditedActivityInfo(): ActivityInfo {
        // Throws if the extra is missing, since null cannot be cast to the non-null ActivityInfo.
        return intent.getSerializableExtra(EXTRA_ACTIVITY_INFO) as ActivityInfo
    }

    /**
     * Defaults to the first set when nothing has been selected yet.
     */
    override fun getSelectedSetPosition() = intent.getIntExtra(EXTRA_SELECTED_SET_POSITION, 0)

    override fun setTitle(title: String) {
        supportActionBar!!.title = title
    }

    override fun isEditable(): Boolean {
        // Weights count as editable unless the caller passed false.
        return intent.getBooleanExtra(EXTRA_WEIGHTS_EDITABLE, true)
    }

    /**
     * setText also fires the weight watcher, so the shown value is pushed back to
     * presenter.setWeight.
     */
    override fun setWeight(weight: Weight) {
        // Whole weights without decimals: 20.0 shows as "20".
        input_weight.setText(if (weight.value % 1f == 0f) weight.value.toInt().toString() else weight.value.toString())
    }

    //endregion

    //region Injected fields

    @Inject
    lateinit var presenter: StrengthActivityEditorPresenter

    @Inject
    lateinit var weightUnit: WeightUnit

    @Inject
    lateinit var softKeyboardController: SoftKeyboardController

    @Inject
    lateinit var keyboardHelper: AdjustResizeKeyboardHelper

    //endregion

    //region Lifecycle methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_strength_activity_editor)
        // Must run before anything below touches presenter, keyboardHelper or the other lateinit
        // fields, which throw until injected.
        InjectorActivityUI.activityComponent(this).injectStrengthActivityEditor(this)
        keyboardHelper.attachToActivity(this)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        toolbar.addSystemTopPadding()
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // Spinner positions are turned into set types with SetType.fromId, so the string array
        // order must match those ids.
        val adapter = ArrayAdapter(this, R.layout.view_holder_spinner_item_left,
                resources.getStringArray(R.array.strength_activity_editor_set_type_selector))

        set_type_selector.adapter = adapter


        set_type_selector.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val setType = SetType.fromId(position)
                // The activity's set type is changed in place, then the presenter reloads and
                // refreshes the input fields.
                presenter.activityInfo.activity!!.changeSetType(setType)
                presenter.loadData()
                presenter.updateSetFields()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
                // NO-OP
            }
        }

        // consume all touch events so the scroll view can't be scrolled
        scroll_view.setOnTouchListener { _, _ -> true }

        sets.setOnSetClickedListener(object : StrengthSetContainer.OnSetClickedListener {
            override fun onSetClicked(position: Int) {
                // Selection logic lives in the presenter, which calls selectSet back on this view.
                presenter.selectSet(position)
            }
        })

        input_set_value.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSqc: CharSequence, start: Int, before: Int, count: Int) {
                try {
                    // Only whole numbers are accepted; clearing the field makes parsing fail, so
                    // the presenter keeps its previous count rather than dropping to zero.
                    presenter.setValue(charSqc.toString().toInt())
                } catch (exception: NumberFormatException) {
                    // keep current value
                }
            }
        })

        // Restricts what can be typed into the weight field before the watcher parses it.
        input_weight.filters = arrayOf<InputFilter>(DecimalInputFilter(3, 1))

        input_weight.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSqc: CharSequence, start: Int, before: Int, count: Int) {
                try {
                    // Example: "12,5" becomes "12.5" and is passed on as 12.5f.
                    val text = charSqc.toString().replace(",", ".") // format input string, so it can be parsed to number
                    presenter.setWeight(text.toFloat())
                } catch (exception: NumberFormatException) {
                    // keep current value
                }
            }
        })

        // The unit label follows the injected WeightUnit.
        input_weight_unit.text = getString(weightUnit.nameResId)

        button_remove_set.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Removes the currently selected set directly on the activity, redraws all slots
                // and reselects.
                val selectedSetPosition = presenter.mView.getSelectedSetPosition()
                val activity = presenter.activityInfo.activity!!
                val set = activity.getStrengthSet(selectedSetPosition)!!
                activity.sets.remove(set)
                activity.markAsChanged()
                val setType = activity.setType
                presenter.mView.setSets(activity.sets, setType)
                val setCount = activity.sets.size
                // Clamps the selection to the new last index: with 3 sets and set 2 selected, 2
                // sets remain and set 1 is selected.
                presenter.mView.selectSet(Math.min(selectedSetPosition, setCount - 1))
                presenter.updateSetFields()
                // The new count lets the presenter decide whether the remove button stays visible.
                presenter.updateDeleteVisibility(setCount)
            }
        })

        // These assignments come last so the listeners above, which dereference
        // presenter.activityInfo, find it set, and loadData sees both the view and the
        // ActivityInfo.
        presenter.mView = this
        presenter.activityInfo = getEditedActivityInfo()
        presenter.loadData()
    }
    //endregion

    //region Inner classes

    inner class NextSetOnNextListener : SimpleEditorActionListener(SimpleEditorActionListener.Action.NEXT) {
        override fun onNextAction() {
            // Advances only while a later set exists: with 3 sets and set 2 selected, nextPosition
            // is 3 and nothing happens.
            val nextPosition = presenter.mView.getSelectedSetPosition() + 1
            val activity = presenter.activityInfo.activity!!
            if (nextPosition < activity.sets.size) {
                presenter.mView.selectSet(nextPosition)
                presenter.updateSetFields()
                presenter.mView.showKeyboard()
            }
        }
    }
    //endregion

    companion object {
        private val EXTRA_ACTIVITY_INFO = "extra_activity_info"
        private val EXTRA_SELECTED_SET_POSITION = "extra_selected_set_position"
        private val EXTRA_WEIGHTS_EDITABLE = "weights_editable"
        /**
         * Number of set slots setSets fills in the container.
         */
        private val MAX_SETS = 5
    }
}
