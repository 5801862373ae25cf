package velrato.android.common.data.unit

data class Energy(val value: Int, val unit: EnergyUnit) : java.io.Serializable
