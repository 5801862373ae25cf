package velrato.android.ui.activity.presentation.screen.activity.browser

/** What was done to a class event before returning to the diary. */
enum class Flow {
    EVENT_BOOKED,
    EVENT_CANCELLED;

    companion object {
        /** The spelling the schedule screens use. */
        @JvmField
        val EVENT_CANCELED = EVENT_CANCELLED
    }
}
