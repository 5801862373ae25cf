/*
 * Lets a screen ask its host to show a message given by an optional id.
 */
package velrato.android.common.presentation.navigation

interface IProNavigator {
    fun showMessage(messageId: Int?)
}
