/*
 * Scales dp values by the display density of the application context.
 */
package velrato.android.common.domain.conversion

import android.content.Context
import velrato.android.common.injection.qualifier.Application
import javax.inject.Inject

/** Converts density-independent pixels to screen pixels. */
class DimensionConverter @Inject constructor(@Application private val context: Context) {

    fun toPx(dp: Float): Float = dp * context.resources.displayMetrics.density

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10.5 dp at density 1.5 is 15.75,
     * which gives 16.
     */
    fun dpToPx(dp: Float): Int = (toPx(dp) + 0.5f).toInt()
}
