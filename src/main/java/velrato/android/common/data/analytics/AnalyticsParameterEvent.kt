package velrato.android.common.data.analytics

/** The parameter names an analytics event or screen view may carry. */
enum class AnalyticsParameterEvent(val key: String) {
    CONTENT_ID("content_id"),
    CONTENT_NAME("content_name"),
    CONTENT_TYPE("content_type"),
    DURATION("duration"),
    FILTER("filter"),
    INSTRUCTOR_ID("instructor_id"),
    METHOD("method"),
    SOURCE("source"),
    TARGET_LINK("target_link"),
    TARGET_SCREEN("target_screen"),
    VIEW_MODE("view_mode")
}
