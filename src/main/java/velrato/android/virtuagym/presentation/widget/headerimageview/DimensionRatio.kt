package velrato.android.virtuagym.presentation.widget.headerimageview

/**
 * Width to height ratio of a header image.
 */
enum class DimensionRatio(val ratioValue: Float) {
    ONE_BY_ONE(1f),
    FOUR_BY_THREE(4f / 3f)
}
