package velrato.android.common.presentation.navigation

interface IProNavigator {
    /**
     * messageId is nullable, so implementations must handle a null message.
     */
    fun showMessage(messageId: Int?)

    /** Opens the become-pro flow explaining the feature in [messageId] (a string resource). */
    fun openBecomePro(messageId: Int) = showMessage(messageId)
}
