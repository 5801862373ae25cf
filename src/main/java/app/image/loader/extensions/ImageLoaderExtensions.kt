package app.image.loader.extensions

import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageLoaderBuilder
import velrato.android.common.presentation.image.loader.ImageQualityPath

/** The thumbnail of the image, or the placeholder drawable when it cannot be loaded. */
fun ImageLoader.loadWithPlaceholder(imageId: String?, quality: ImageQualityPath, placeholderResId: Int): ImageLoaderBuilder =
    loadThumb(imageId, quality).error(placeholderResId)
