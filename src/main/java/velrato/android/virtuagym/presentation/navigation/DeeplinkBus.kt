package velrato.android.virtuagym.presentation.navigation

import javax.inject.Inject

/**
 * Bus shared by the deeplink handler and the home screen.
 */
class DeeplinkBus @Inject constructor()
