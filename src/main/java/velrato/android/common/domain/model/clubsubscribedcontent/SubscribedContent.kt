package velrato.android.common.domain.model.clubsubscribedcontent

/** Content of type [contentType] that club [clubId] takes from club [contentClubId]. */
data class SubscribedContent(
    val clubId: Long,
    val contentClubId: Long,
    val contentType: SubscribedContentType
)
