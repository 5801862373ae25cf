/*
 * Keeps a list of labels and one checked flag per label, and shows the checked labels in the
 * closed spinner through a one-row adapter. When no label is checked, it shows the empty text
 * instead. A click opens a multi-choice dialog that edits a copy of the flags, so cancelling drops
 * the changes. OK commits the copy, redraws the text and reports the checked indices. Call
 * setItems before setSelection, because setSelection sizes its flags from the current items.
 */
package velrato.android.virtuagym.presentation.widget.spinner

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner

/**
 * Spinner whose dropdown lets several items be checked; it shows the checked items joined by commas.
 */
class MultiSelectSpinner(context: Context, attrs: AttributeSet?) : AppCompatSpinner(context, attrs) {

    interface OnMultipleItemsSelectedListener {
        fun onItemsSelected(selectedIndices: MutableList<Int>)
        fun onItemsChanged(values: List<String>) {}
        fun onSelectionCleared() {}
    }

    private var items: List<String> = emptyList()
    private var selected: BooleanArray = BooleanArray(0)
    private var listener: OnMultipleItemsSelectedListener? = null
    private var emptyText: String = ""

    fun setItems(items: List<String>) {
        this.items = items
        // Every new list starts with nothing checked; for example, three items give [false, false,
        // false].
        selected = BooleanArray(items.size)
        updateText()
    }

    fun setListener(listener: OnMultipleItemsSelectedListener) {
        this.listener = listener
    }

    fun setEmptyText(emptyText: String) {
        this.emptyText = emptyText
        updateText()
    }

    fun setSelection(selection: MutableList<String>) {
        // Labels in the selection that are not among the items are ignored. For items [a, b, c]
        // and selection [c], the flags become [false, false, true] and the text is "c".
        selected = BooleanArray(items.size) { items[it] in selection }
        updateText()
    }

    override fun performClick(): Boolean {
        val pending = selected.copyOf()
        AlertDialog.Builder(context)
            .setMultiChoiceItems(items.toTypedArray(), pending) { _, which, isChecked -> pending[which] = isChecked }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                selected = pending.copyOf()
                updateText()
                // Indices are reported in ascending order; for example, flags [true, false, true]
                // give [0, 2].
                listener?.onItemsSelected(selected.indices.filter { selected[it] }.toMutableList())
            }
            .show()
        return true
    }

    private fun updateText() {
        // Indices past the end of the flag array count as unchecked. When no label is checked the
        // joined string is empty, and ifEmpty swaps in the empty text.
        val text = items.filterIndexed { index, _ -> selected.getOrElse(index) { false } }.joinToString(", ").ifEmpty { emptyText }
        // A new adapter is made each time, so the summary is always the spinner's only row.
        adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, listOf(text))
    }
}
