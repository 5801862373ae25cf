package velrato.android.common.data.unit

data class Weight(val value: Float, val unit: WeightUnit) : java.io.Serializable
