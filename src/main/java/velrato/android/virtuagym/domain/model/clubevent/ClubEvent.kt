package velrato.android.virtuagym.domain.model.clubevent

/**
 * A club event the user booked; times are in seconds.
 */
data class ClubEvent(
    val eventId: String,
    val userId: Long,
    val clubId: Long,
    val activityDefinitionId: Long,
    val start: Long,
    val end: Long,
    val isDeleted: Boolean,
    val lastModified: Long,
)
