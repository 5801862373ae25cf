/*
 * Moshi model for the notification list reply in the BaseApiGetResponseV0 shape. Every field is
 * non-null, so a reply missing any of them fails to parse.
 */
package velrato.android.virtuagym.domain.api.notification.response

import com.squareup.moshi.JsonClass
import velrato.android.networking.api.response.BaseApiGetResponseV0
import velrato.android.virtuagym.domain.api.notification.jsonmodel.NotificationJsonModel

@JsonClass(generateAdapter = true)
data class NotificationGetResponse(
    override var statuscode: Int,
    override var statusmessage: String,
    override var result_count: Long,
    override var timestamp: Long,
    override var result: List<NotificationJsonModel>,
) : BaseApiGetResponseV0
