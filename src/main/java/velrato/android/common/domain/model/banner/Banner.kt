package velrato.android.common.domain.model.banner

import java.io.Serializable

/** A promotional banner of a club, shown between [validFrom] and [validTill] (Unix seconds). */
data class Banner(
    val id: Long?,
    val title: String?,
    val image: String?,
    val link: String?,
    val appLink: String?,
    val appLinkData: String?,
    val validFrom: Long,
    val validTill: Long,
    val clubId: Long,
    val target: String?,
    val isDeleted: Boolean,
    val modified: Long,
    val created: Long
) : Serializable
