package velrato.android.ui.activity.presentation.screen.activity.browser

/** What was done to a class event before returning to the diary. */
enum class Flow {
    EVENT_BOOKED,
    EVENT_CANCELLED
}
