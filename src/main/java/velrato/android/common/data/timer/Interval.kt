package velrato.android.common.data.timer

/** How often a [Countdown] ticks. */
enum class Interval(val millis: Long) {
    SECONDS(1000L),
    TENTH_OF_A_SECOND(100L)
}
