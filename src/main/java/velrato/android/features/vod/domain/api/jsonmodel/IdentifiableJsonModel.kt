package velrato.android.features.vod.domain.api.jsonmodel

/** A filter option of the video catalogue: anything with a numeric ID. */
interface IdentifiableJsonModel {
    val ID: Int
}
