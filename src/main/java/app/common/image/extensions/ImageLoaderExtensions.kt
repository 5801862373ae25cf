package app.common.image.extensions

import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageLoaderBuilder
import velrato.android.common.presentation.image.loader.ImageQualityPath

/** The thumbnail of the image, or the fallback drawable when it cannot be loaded. */
fun ImageLoader.loadImage(imageId: String?, quality: ImageQualityPath, fallbackResId: Int): ImageLoaderBuilder =
    loadThumb(imageId, quality).error(fallbackResId)
