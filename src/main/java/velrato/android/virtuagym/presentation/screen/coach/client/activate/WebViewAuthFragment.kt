package velrato.android.virtuagym.presentation.screen.coach.client.activate

import velrato.android.common.presentation.screen.webpage.view.WebViewFragment

/**
 * The web view of the manual client activation; the page is opened with the coach's auto-login
 * given in the arguments.
 */
class WebViewAuthFragment : WebViewFragment()
