/*
 * A Serializable holder for club contact data. It turns a null name or logo URL into an empty
 * string and, at construction, works out which contact channels have a value.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.contact

import android.text.TextUtils
import java.io.Serializable

class ClubContactItem(
    val clubId: Long,
    clubName: String?,
    clubLogoUrl: String?,
    val clubLogoBackgroundColor: Int?,
    val email: String?,
    val website: String?,
    val phone: String?,
    val facebookPageUrl: String?,
    val hasSchedule: Boolean
) : Serializable {

    val clubName: String = clubName ?: ""

    val clubLogoUrl: String = clubLogoUrl ?: ""

    val contactOptions: List<ClubContactOption>

    /**
     * TextUtils.isEmpty treats null and "" alike. The list is always ordered CALL, EMAIL, WEBSITE,
     * FACEBOOK. For example, phone null, email "a@b" and facebookPageUrl "" give [EMAIL].
     */
    init {
        val contactOptions = mutableListOf<ClubContactOption>()

        if (!TextUtils.isEmpty(phone)) {
            contactOptions.add(ClubContactOption.CALL)
        }

        if (!TextUtils.isEmpty(email)) {
            contactOptions.add(ClubContactOption.EMAIL)
        }

        if (!TextUtils.isEmpty(website)) {
            contactOptions.add(ClubContactOption.WEBSITE)
        }

        if (!TextUtils.isEmpty(facebookPageUrl)) {
            contactOptions.add(ClubContactOption.FACEBOOK)
        }

        this.contactOptions = contactOptions
    }
}
