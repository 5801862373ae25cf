/*
 * Holds one club's home screen look: colours, tile shape, text alignment, header and background
 * image options, where only alignment and tile shape must be non-null.
 */
package velrato.android.common.domain.model.club.customhomescreensettings

class CustomHomeScreenSettings(
        val clubId: Long,
        val backgroundColor: String?,
        val itemsPerRow: Int,
        val horizontalTextAlignment: String,
        val isTextShadowEnabled: Boolean,
        val homeScreenItemsShape: String,
        val headerBackgroundType: String?,
        val useBackgroundImage: Boolean,
        val backgroundImage: String?,
        val backgroundOverlayColor: String?,
        val backgroundOverlayOpacity: Float?,
        val tileBorderColor: String?
)
