package velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer.set

/** A view that shows a count. */
interface CounterView {
    fun setAmount(amount: Int)
}
