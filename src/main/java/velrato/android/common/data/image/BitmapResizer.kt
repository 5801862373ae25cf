package velrato.android.common.data.image

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import javax.inject.Inject

class BitmapResizer @Inject constructor() {
    /**
     * CENTER keeps the aspect ratio and fits inside both bounds, scaling up as well as down. For
     * example, 400x200 with bounds 100x100 gives a scale of 0.25 and a 100x50 result.
     */
    fun resize(bitmap: Bitmap, maxWidth: Float, maxHeight: Float): Bitmap {
        val sourceWidth = bitmap.width
        val sourceHeight = bitmap.height

        val sourceRect = RectF(0f, 0f, sourceWidth.toFloat(), sourceHeight.toFloat())
        val destinationRect = RectF(0f, 0f, maxWidth, maxHeight)
        val scaleMatrix = Matrix()
        scaleMatrix.setRectToRect(sourceRect, destinationRect, Matrix.ScaleToFit.CENTER)
        val scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, sourceWidth, sourceHeight, scaleMatrix, true)

        // The input bitmap is recycled unless it is returned as the result, so callers must not use it after this call.
        if (scaledBitmap !== bitmap) bitmap.recycle()
        return scaledBitmap
    }
}
