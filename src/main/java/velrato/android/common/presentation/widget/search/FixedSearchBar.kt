package velrato.android.common.presentation.widget.search

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.virtuagym.pro.nextlevelme.R

/** A search field that always stays in place; it reports every change of the text and the search key. */
class FixedSearchBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface Listener {
        fun onSearchChanged(search: String?) {}
        fun onSearchTextChanged(search: String?) {}
        fun onSearch(text: String?) {}
    }

    @set:JvmName("assignListener")
    var listener: Listener? = null

    /** The text typed so far. */
    val input: String
        get() = inputField.text.toString()

    fun setText(text: String?) = inputField.setText(text)

    fun clearSearchFocus() = inputField.clearFocus()

    /** Set by screens that lay the bar out edge to edge. */
    var isFullWidth = false

    private val inputField = EditText(context).apply {
        isSingleLine = true
        imeOptions = EditorInfo.IME_ACTION_SEARCH
    }

    init {
        initLayout()
    }

    fun initLayout() {
        if (inputField.parent != null) return
        // The field sits on its background inside the bar's root row, which screens restyle by id.
        val background = ConstraintLayout(context).apply { id = R.id.search_background }
        background.addView(inputField, ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val root = ConstraintLayout(context).apply { id = R.id.search_bar_root }
        root.addView(background, ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(root, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        inputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                listener?.onSearchChanged(s?.toString())
                listener?.onSearchTextChanged(s?.toString())
            }
        })
        inputField.setOnEditorActionListener { _, _, _ ->
            listener?.onSearch(inputField.text.toString())
            true
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setHint(hint: String?) {
        inputField.hint = hint
    }

    fun setHint(hintResId: Int) {
        inputField.setHint(hintResId)
    }

    fun reset() {
        inputField.setText("")
    }

    /** Lets the field take input. */
    fun enableSearch() {
        inputField.isEnabled = true
    }

    /** Focuses the field and opens the keyboard. */
    fun show() {
        inputField.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(inputField, 0)
    }

    /** Closes the keyboard. */
    fun hide() {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
    }
}
