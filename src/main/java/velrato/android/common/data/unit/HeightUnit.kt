package velrato.android.common.data.unit

enum class HeightUnit(val initial: String) {
    CM("cm"),
    INCH("in")
}
