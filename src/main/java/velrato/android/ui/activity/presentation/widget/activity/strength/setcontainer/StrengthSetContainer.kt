package velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer

interface StrengthSetContainer {
    /**
     * Callback interface for when one of the [StrengthSetView]s has been clicked.
     */
    interface OnSetClickedListener {
        /**
         * Position is the clicked set's zero-based index among the container's children.
         */
        fun onSetClicked(position: Int)
    }
}
