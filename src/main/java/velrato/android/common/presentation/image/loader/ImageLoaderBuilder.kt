/*
 * Wraps a Picasso RequestCreator in a chain of calls. Each setting method stores the creator that
 * Picasso returns and gives back this same builder. The into methods end the chain by starting the
 * load into an ImageView or a Target, so settings only count when made before into.
 */
package velrato.android.common.presentation.image.loader

import android.widget.ImageView
import androidx.annotation.DimenRes
import com.squareup.picasso.Callback
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Target

class ImageLoaderBuilder(var requestCreator: RequestCreator) {

    fun centerCrop(): ImageLoaderBuilder {
        // fit() waits for the view's measured size, so the crop fills the view without fixed
        // dimensions.
        requestCreator = requestCreator.fit().centerCrop()
        return this
    }

    fun error(resourceId: Int): ImageLoaderBuilder {
        requestCreator = requestCreator.error(resourceId)
        return this
    }

    fun centerInside(): ImageLoaderBuilder {
        // Scales the image to fit inside a 1000 × 1000 box while keeping its aspect ratio; for
        // example, 4000 × 2000 becomes 1000 × 500.
        requestCreator = requestCreator.resize(1000, 1000).centerInside()
        return this
    }

    fun into(view: ImageView) {
        // A null callback means the caller is not told whether the load succeeded.
        requestCreator.into(view, null)
    }

    fun into(view: ImageView, callback: Callback?) {
        requestCreator.into(view, callback)
    }

    fun placeholder(resourceId: Int): ImageLoaderBuilder {
        requestCreator = requestCreator.placeholder(resourceId)
        return this
    }

    fun into(target: Target) {
        requestCreator.into(target)
    }

    fun resizeDimen(@DimenRes targetWidthResId: Int, @DimenRes targetHeigthResId: Int): ImageLoaderBuilder {
        requestCreator = requestCreator.resizeDimen(targetWidthResId, targetHeigthResId)
        return this
    }
}
