package velrato.android.virtuagym.presentation.screen.streamitem.detail.model

import velrato.android.common.data.api.request.ApiRequestGet
import java.util.Locale

/** A message, answered in the form of a social update: "message/{id}". */
class MessageApiRequestGet(val remoteId: Int) : ApiRequestGet() {
    override fun getPath(): String = String.format(Locale.ENGLISH, "message/%s", remoteId)
}
