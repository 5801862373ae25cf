package velrato.android.common.data.unit

data class Distance(val value: Float, val unit: DistanceUnit) : java.io.Serializable
