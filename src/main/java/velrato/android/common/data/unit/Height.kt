package velrato.android.common.data.unit

data class Height(val value: Float, val unit: HeightUnit) : java.io.Serializable
