package velrato.android.common.presentation.color

import android.graphics.Color

/** Colour arithmetic for the branding colours. */
object ColorConverter {

    /** The colour with its alpha set to [alpha] (0 - 255). */
    @JvmStatic
    fun applyAlpha(color: Int, alpha: Int): Int = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))

    /** The colour with its alpha scaled by [factor] (0 - 1). */
    @JvmStatic
    fun adjustAlpha(color: Int, factor: Float): Int = applyAlpha(color, Math.round(Color.alpha(color) * factor))
}
