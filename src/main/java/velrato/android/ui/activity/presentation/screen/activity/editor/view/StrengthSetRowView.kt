/*
 * Builds one editable row of a strength-exercise set editor: a set number, a reps-or-other value
 * field, an optional weight field with its unit, a rest label and a remove icon. The constructor
 * injects dependencies, inflates one of two layouts depending on showWeights, wires focus, click
 * and text listeners, then calls bindSet to fill the row from sets. Edits are clamped to a range,
 * written back without re-triggering the watchers, and reported to Listener with the row's current
 * setPosition. Tapping a field starts a short delayed coroutine that focuses it, selects its text
 * and opens the soft keyboard.
 */
package velrato.android.ui.activity.presentation.screen.activity.editor.view

import velrato.android.common.extensions.inflate
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.color.ColorConverter
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.widget_activity_editor_strength_set_weight.view.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("ViewConstructor")
class StrengthSetRowView(
    context: Context,
    private var setPosition: Int,
    private val sets: List<StrengthSet>,
    private val showWeights: Boolean,
    private val listener: Listener?
) : FrameLayout(context) {

    /**
     * Assigned by bindSet; the watchers and setMaxValue read it, so it must be assigned before any
     * text is set on the inputs.
     */
    lateinit var set: StrengthSet
    /**
     * Kept so replaceTextSilently can detach this watcher while it rewrites the text; without
     * that, the rewrite would run afterTextChanged again.
     */
    private var setValueWatcher: TextWatcher? = null
    private var weightWatcher: TextWatcher? = null

    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var softKeyboardController: SoftKeyboardController
    @Inject lateinit var lifecycle: Lifecycle

    interface Listener {

        fun onSetValueClicked(setIndex: Int)

        fun onSetValueFocused(setIndex: Int)

        fun onRestValueClicked(setIndex: Int)

        fun onSetValueChanged(setIndex: Int, newValue: Int)

        fun onWeightFocused(setIndex: Int)

        fun onWeightChanged(setIndex: Int, newValue: Weight)

        fun onSetRemoveRequested(setIndex: Int)

    }

    /**
     * Wait in milliseconds before focusing a field and opening the keyboard.
     */
    private var keyboardDelay = 200L

    /**
     * Upper bound for the set value: 225 for REPS, 900 for every other SetType.
     */
    private val setMaxValue
        get() = when (set.type) {
            SetType.REPS -> 225
            else -> 900
        }

    private val setMinValue
        get() = when (set.type) {
            SetType.REPS -> 1
            else -> 1
        }

    init {
        // Must run first, because the setup below reads accentColor, and the keyboard helpers use
        // lifecycle and softKeyboardController.
        InjectorActivityUI.viewComponent(this).injectStrengthSetRowView(this)

        if (showWeights) {
            inflate(R.layout.widget_activity_editor_strength_set_weight, true)

            setupSetValueInput()

            weight_input.setupAsNumberInput()

            weight_input_background.setOnClickListeners {
                showKeyboardForWeightInput()
            }

            weight_input.setOnClickListeners {
                showKeyboardForWeightInput()
            }
            // Text selection in the weight field is drawn in the accent color with alpha applied.
            weight_input.highlightColor =
                ColorConverter.applyAlpha(accentColor.color, 20)

            weight_input.setOnFocusChangeListener(object : View.OnFocusChangeListener {
                override fun onFocusChange(view: View, hasFocus: Boolean) {
                    if (hasFocus) {
                        // Focus tints the field's background with the accent color; losing focus
                        // sets it back to transparent.
                        ViewCompat.setBackgroundTintList(weight_input, ColorStateList.valueOf(accentColor.color))
                        listener?.onWeightFocused(setPosition)
                    } else {
                        ViewCompat.setBackgroundTintList(
                            weight_input,
                            ColorStateList.valueOf(ContextCompat.getColor(weight_input.context, R.color.transparent))
                        )
                        // A field left empty is restored to "0" without calling the listener, so
                        // the model keeps its last reported weight.
                        if (weight_input.text.isNullOrEmpty()) {
                            replaceTextSilently(weight_input, 0f.toFormattedString(), weightWatcher)
                        }
                    }
                }
            })

            val watcher = object : TextWatcher {

                override fun afterTextChanged(editable: Editable?) {
                    if (editable != null) {
                        try {
                            // Text that does not parse as a float, such as an empty field, throws
                            // NumberFormatException and reaches no listener. A parsed value is
                            // clamped: 1200 becomes 999.9, and the field is rewritten to "999.9".
                            val weight = with(editable.toString().toFloat()) {
                                when {
                                    this > 999.9f -> {
                                        val max = 999.9f
                                        replaceTextSilently(weight_input, max.toFormattedString(), weightWatcher)
                                        max
                                    }
                                    this < 0f -> {
                                        val min = 0f
                                        replaceTextSilently(weight_input, min.toFormattedString(), weightWatcher)
                                        min
                                    }
                                    else -> this
                                }
                            }
                            // The reported Weight keeps the bound set's unit; only the number
                            // comes from the field.
                            listener?.onWeightChanged(
                                setPosition,
                                Weight(weight, set.weight.unit)
                            )
                        } catch (e: NumberFormatException) {
                            // User input was not a valid number, opt not to call the listener
                        }

                    }
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // Not needed
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // Not needed
                }
            }
            weight_input.addTextChangedListener(watcher)
            // Stored after the watcher is created because the watcher itself passes weightWatcher
            // to replaceTextSilently.
            weightWatcher = watcher

            // The Next key on the weight field moves on to the set value field.
            weight_input.setOnKeyboardNext {
                showKeyboardForSetValueInput()
            }

        } else {
            inflate(R.layout.widget_activity_editor_strength_set, true)

            setupSetValueInput()
        }

            // The rest value cannot be edited in place; tapping it only tells the listener which
            // row was tapped.
            rest_value_input_background.setOnClickListeners {
                listener?.onRestValueClicked(setPosition)
            }
            close_icon.setOnClickListener {
                listener?.onSetRemoveRequested(setPosition)
            }

            // Called after the watchers are attached, so setting the text here already fires them.
            // The listener gets onSetValueChanged, and onWeightChanged when weights are shown,
            // with the bound values.
            bindSet(setPosition)

        }

    private fun setupSetValueInput() {
        set_value_input.setupAsNumberInput()

        set_value_input_background.setOnClickListeners {
            showKeyboardForSetValueInput()
        }

        set_value_input.setOnClickListeners {
            showKeyboardForSetValueInput()
        }
        set_value_input.highlightColor =
            ColorConverter.applyAlpha(accentColor.color, 20)

        set_value_input.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (hasFocus) {
                    ViewCompat.setBackgroundTintList(set_value_input, ColorStateList.valueOf(accentColor.color))
                    listener?.onSetValueFocused(setPosition)
                } else {
                    ViewCompat.setBackgroundTintList(
                        set_value_input,
                        ColorStateList.valueOf(ContextCompat.getColor(set_value_input.context, R.color.transparent))
                    )
                    // An empty field is reset to setMinValue without notifying the listener.
                    if (set_value_input.text.isNullOrEmpty()) {
                        replaceTextSilently(set_value_input, setMinValue.toString(), setValueWatcher)
                    }
                }
            }
        })

        val watcher = object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {
                if (editable != null) {
                    try {
                        // Parsed as an Int, so text with a decimal point is treated like any other
                        // unparsable input and ignored. For a REPS set, 300 is clamped to 225, the
                        // field shows "225" and 225 is reported.
                        val setValue = with(editable.toString().toInt()) {
                            val min = setMinValue
                            val max = setMaxValue
                            when {
                                this > max -> {
                                    replaceTextSilently(set_value_input, max.toString(), setValueWatcher)
                                    max
                                }
                                this < min -> {
                                    replaceTextSilently(set_value_input, min.toString(), setValueWatcher)
                                    min
                                }
                                else -> this
                            }
                        }
                        listener?.onSetValueChanged(setPosition, setValue)
                    } catch (e: NumberFormatException) {
                        // User input was not a valid number, opt not to call the listener
                    }

                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Not needed
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Not needed
            }
        }
        set_value_input.addTextChangedListener(watcher)
        setValueWatcher = watcher

        // With weights shown, Next is consumed without any action. Otherwise it sends
        // onSetValueClicked to the listener.
        set_value_input.setOnKeyboardNext {
            if (!showWeights) {
                listener?.onSetValueClicked(setPosition)
            }
        }
    }

    /**
     * Rebinds this row to another index of sets, so later listener calls use the new position. set
     * is assigned before setText because the watchers it fires read set.
     */
    fun bindSet(position: Int) {
        setPosition = position
        set = sets[position]

        // Displayed one-based: position 0 shows "1".
        set_number.text = "${setPosition + 1}"

        set_value_input.setText(set.amount.toString())
        // If a field is focused while it is rebound, its new text is selected so that the next
        // keystroke replaces it.
        if (set_value_input.hasFocus()) {
            set_value_input.selectAll()
        }

        if (showWeights) {
            weight_input.setText(set.weight.value.toFormattedString())
            if (weight_input.hasFocus()) {
                weight_input.selectAll()
            }
            weight_unit.text = resources.getString(set.weight.unit.nameResId)
        }

        // The remove icon is hidden when only one set exists, so the last remaining set cannot be
        // removed.
        if (sets.size == 1) {
            close_icon.visibility = View.GONE
        } else {
            close_icon.visibility = View.VISIBLE
        }

        // The rest period is formatted through a string resource rather than shown as a bare
        // number.
        rest_value.text = resources.getString(R.string.rest_as_unit, set.restPeriod)
    }

    fun showKeyboardForSetValueInput() {
        // Runs in the injected lifecycle's coroutine scope, so a pending delay is cancelled when
        // that lifecycle is destroyed. requestFocus also runs the focus listener, which tints the
        // field and calls onSetValueFocused.
        lifecycle.coroutineScope.launch {
            delay(keyboardDelay)
            set_value_input?.requestFocus()
            set_value_input?.selectAll()
            softKeyboardController.showKeyboard(set_value_input)
        }
    }

    fun showKeyboardForWeightInput() {
        // Same sequence as for the set value, but for the weight field; gaining focus there calls
        // onWeightFocused.
        lifecycle.coroutineScope.launch {
            delay(keyboardDelay)
            weight_input?.requestFocus()
            weight_input?.selectAll()
            softKeyboardController.showKeyboard(weight_input)
        }
    }

    companion object {
        /*
         * Small view helpers this row's inputs use (the library extensions they were written
         * against are not on the classpath).
         */

        /** Decimal number keyboard; the whole text is selected when the field gets focus. */
        private fun EditText.setupAsNumberInput() {
            inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
            setSelectAllOnFocus(true)
        }

        private fun View.setOnClickListeners(action: () -> Unit) {
            setOnClickListener { action() }
        }

        /** Runs action when the keyboard's Next key is pressed; the event counts as handled. */
        private fun EditText.setOnKeyboardNext(action: () -> Unit) {
            imeOptions = EditorInfo.IME_ACTION_NEXT
            // Returning true marks the Next action as handled, so the field's default Next
            // handling is skipped and action alone decides what happens.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    action()
                    true
                } else {
                    false
                }
            }
        }

        /** Whole numbers without decimals (10.0 gives "10"), others as they are (12.5 gives "12.5"). */
        private fun Float.toFormattedString(): String =
            if (this % 1f == 0f) toInt().toString() else toString()

        /**
         * Replaces the whole text of textView. If a watcher is given, it is detached during the
         * replacement and reattached afterwards, so the rewrite neither calls the listener nor
         * starts another clamp pass.
         */
        private fun replaceTextSilently(
            textView: EditText,
            replacement: String,
            watcher: TextWatcher?
        ) {
            val editable = textView.editableText
            if (watcher != null) {
                textView.removeTextChangedListener(watcher)
                // Replacing the range from 0 to the current length swaps out the entire content in
                // one edit.
                editable.replace(0, editable.length, replacement)
                textView.addTextChangedListener(watcher)
            } else {
                editable.replace(0, editable.length, replacement)
            }
        }
    }
}
