package velrato.android.common.presentation.navigation

import velrato.android.virtuagym.pro.nextlevelme.R

/** The animations a screen is opened with (0: no animation for the screen left behind). */
enum class ActivityTransition(val enterAnim: Int, val exitAnim: Int) {
    PUSH_IN_FROM_RIGHT(R.anim.push_in_from_right, 0)
}
