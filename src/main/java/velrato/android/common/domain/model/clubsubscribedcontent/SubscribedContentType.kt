package velrato.android.common.domain.model.clubsubscribedcontent

/** Kinds of content a club can subscribe to from another club; technicalValue is stored. */
enum class SubscribedContentType(val technicalValue: String) {
    WORKOUTS("workouts"),
    EXERCISES("exercises"),
    EVENTS("events"),
    UNKNOWN("unknown");

    companion object {
        @JvmStatic
        fun fromValue(value: String?): SubscribedContentType = values().firstOrNull { it.technicalValue == value } ?: UNKNOWN
    }
}
