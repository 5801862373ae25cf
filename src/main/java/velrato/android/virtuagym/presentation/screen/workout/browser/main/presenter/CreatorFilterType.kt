package velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter

/**
 * The creator filter of the workout overview: every workout or only the user's own.
 */
enum class CreatorFilterType(val id: Long) {
    ALL(0L),
    CREATED_BY_ME(1L)
}
