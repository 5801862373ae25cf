package velrato.android.common.data.unit

data class Height(@JvmField val value: Float, val unit: HeightUnit) : java.io.Serializable {
    constructor(value: Int, unit: HeightUnit) : this(value.toFloat(), unit)

    fun toFloat(): Float = value
    fun toInt(): Int = value.toInt()
}
