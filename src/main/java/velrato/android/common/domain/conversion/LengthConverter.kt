package velrato.android.common.domain.conversion

import javax.inject.Inject

/** Converts body lengths between centimetres and inches. */
class LengthConverter @Inject constructor() {
    fun cmToInch(cm: Float): Float = cm / CM_PER_INCH
    fun inchToCm(inch: Float): Float = inch * CM_PER_INCH

    companion object {
        const val CM_PER_INCH = 2.54f
    }
}
