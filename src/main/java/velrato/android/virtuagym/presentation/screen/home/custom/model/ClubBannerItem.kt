package velrato.android.virtuagym.presentation.screen.home.custom.model

/**
 * A club banner: an image with a title, opening a web link or an app link when tapped.
 */
class ClubBannerItem(
    val id: Long,
    val title: String?,
    val image: String?,
    val link: String?,
    val appLink: String?,
    val appLinkData: String?
)
