package velrato.android.common.domain.model.club.navigationitem

/** One item of the club's navigation, as the club set it up for the home screen. */
data class NavigationItem(
    val id: Long,
    val clubId: Long,
    val isHomeScreenVisible: Boolean,
    val homeScreenLabel: String?,
    val homeScreenOrder: Int?,
    val homeScreenPicture: String?,
    val itemBackgroundColor: String?,
    val visibility: Visibility,
    val appLink: String?,
    val webLinkAuthenticationMethod: String?,
    val isDeleted: Boolean
) {
    /** Who sees the item; id is the value the API and the database use. */
    enum class Visibility(val id: Int) {
        EVERYONE(0),
        PRO_ONLY(1),
        NON_PRO_ONLY(2);

        class UnknownNavigationItemVisibility(id: Int) : Exception("Unknown navigation item visibility: $id")

        companion object {
            @JvmStatic
            fun fromInt(id: Int): Visibility = values().firstOrNull { it.id == id } ?: throw UnknownNavigationItemVisibility(id)
        }
    }
}
