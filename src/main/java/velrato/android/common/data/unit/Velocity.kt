package velrato.android.common.data.unit

data class Velocity(val value: Float, val unit: VelocityUnit) : java.io.Serializable
