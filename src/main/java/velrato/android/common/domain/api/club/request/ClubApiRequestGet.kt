package velrato.android.common.domain.api.club.request

import velrato.android.common.data.api.request.ApiRequestGet

/** The details of one club. */
class ClubApiRequestGet(val clubId: Long) : ApiRequestGet() {
    override fun getPath(): String = "club/$clubId"
}
