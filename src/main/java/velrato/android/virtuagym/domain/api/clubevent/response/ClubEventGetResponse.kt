/*
 * Moshi-generated model of the club event GET response, carrying status code and message, result
 * count, server timestamp and the JSON club events that the requester maps.
 */
package velrato.android.virtuagym.domain.api.clubevent.response

import com.squareup.moshi.JsonClass
import velrato.android.networking.api.response.BaseApiGetResponseV0
import velrato.android.virtuagym.domain.api.clubevent.jsonmodel.ClubEventJsonModel

@JsonClass(generateAdapter = true)
public data class ClubEventGetResponse(
    override var statuscode: Int,
    override var statusmessage: String,
    override var result_count: Long,
    override var timestamp: Long,
    override var result: List<ClubEventJsonModel>,
) : BaseApiGetResponseV0
