package velrato.android.virtuagym.domain.model.schedule

/**
 * What the user can do with a scheduled event, or why not.
 */
enum class ScheduleEventState {
    BOOKABLE,
    NOT_BOOKABLE,
    BOOKED,
    BOOKED_LIMITED_CANCEL_TIME,
    NOT_CANCELABLE,
    TOO_EARLY_TO_BOOK,
    TOO_LATE_TO_BOOK,
    TOO_LATE_TO_CANCEL,
    NOT_ENOUGH_CREDITS,
    FULL,
    ON_WAITING_LIST_BOOKABLE,
    ON_WAITING_LIST_FULL,
    ON_WAITING_LIST_NOT_ENOUGH_CREDITS,
    IN_PROGRESS,
    COMPLETED
}
