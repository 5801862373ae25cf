package velrato.android.common.presentation.widget.edittext

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.EditText

class InputTypedEditText
/**
 * Constructor for the InputTypedEditText.

 * @param context      context used to inflate the class.
 * @param attributeSet attribute set of the view.
 */
(context: Context, attributeSet: AttributeSet) : EditText(context, attributeSet) {

    lateinit var listener: OnActionDoneListener

    init {
        imeOptions = EditorInfo.IME_ACTION_DONE
        initActionDoneListener()
    }

    // Notifies the listener, once set, when the done action is triggered
    private fun initActionDoneListener() {
        setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE && this::listener.isInitialized) {
                listener.onActionDone()
            }
            // Returning false leaves the action unconsumed, so the default done handling still
            // runs.
            false
        }
    }

    fun setActionDoneListener(listener: OnActionDoneListener) {
        this.listener = listener
    }

    fun setInputFilters(inputFilters: Array<InputFilter>) {
        // This replaces every filter set before, including a length limit from the layout.
        filters = inputFilters

    }

    interface OnActionDoneListener {
        fun onActionDone()
    }

    enum class CustomInputType {
        PASSWORD,
        EMAIL,
        NUMBERS
    }
}
