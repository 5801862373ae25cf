/*
 * Builds Picasso image requests for server thumbnails or plain URLs and hands each one back
 * wrapped in an ImageLoaderBuilder for more settings. The first ImageLoader built creates the
 * shared Picasso in the companion object, and later instances reuse it. That Picasso downloads
 * through an OkHttp client with a 50 MB disk cache in the app cache directory. A network
 * interceptor there rewrites each response to be cached for a year. platformUrl is injected into a
 * field after construction, so thumbnail URLs can only be built once injection has run.
 */
package velrato.android.common.presentation.image.loader

import android.content.Context
import com.jakewharton.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.common.injection.qualifier.Application
import javax.inject.Inject
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient

class ImageLoader @Inject constructor(@Application context: Context) {

    /** Has to be lateinit since this is injected after the constructor. **/
    @Inject
    internal lateinit var platformUrl: PlatformUrl

    lateinit var imageLoaderBuilder: ImageLoaderBuilder

    init {
        // The Picasso is built only while the shared field is still null, so the context and cache
        // settings of the first instance are the ones kept.
        if (picasso == null) {
            // Lets every image response be cached for a year.
            val cacheInterceptor = Interceptor { chain ->
                val originalResponse = chain.proceed(chain.request())
                val builder = originalResponse.newBuilder()
                // This replaces whatever caching header the server sent: 31536000 seconds is 60 ×
                // 60 × 24 × 365, one year.
                builder.header("Cache-Control", "max-age=31536000")
                builder.build()
            }

            /** Use the application cache directory. **/
            val imageClient = OkHttpClient.Builder()
                    .addNetworkInterceptor(cacheInterceptor)
                    .cache(Cache(context.cacheDir, (1024 * 1024 * 50).toLong())) // 50 MB.
                    .build()
            picasso = Picasso.Builder(context)
                    .downloader(OkHttp3Downloader(imageClient))
                    .indicatorsEnabled(false)
                    .listener(Picasso.Listener { _, _, exception -> exception.printStackTrace() })
                    .build()
        }
    }

    @Suppress("VisibleForTests")
    fun loadThumb(imageId: String?, imageQualityPath: ImageQualityPath): ImageLoaderBuilder {
        var url: String? = null
        // A null or empty id leaves url null instead of passing an empty string to Picasso.
        if (imageId != null && imageId.isNotEmpty()) {
            url = buildThumbUrl(imageId, imageQualityPath)
        }

        // The `!!` relies on the init block having filled the shared field.
        val requestCreator = picasso!!.load(url)
        return createBuilder(requestCreator)
    }

    /**
     * Same request as loadThumb, with errorResId shown if the load fails.
     */
    fun load(imageId: String?, imageQualityPath: ImageQualityPath, errorResId: Int): ImageLoaderBuilder =
        loadThumb(imageId, imageQualityPath).error(errorResId)

    fun loadUrl(url: String?): ImageLoaderBuilder {
        val finalUrl = if (url == null || url.isEmpty()) null else url
        val requestCreator = picasso!!.load(finalUrl)
        return createBuilder(requestCreator)
    }

    /**
     * Every load call replaces imageLoaderBuilder, so the field only holds the most recent
     * request.
     */
    fun createBuilder(requestCreator: RequestCreator): ImageLoaderBuilder {
        imageLoaderBuilder = ImageLoaderBuilder(requestCreator)
        return imageLoaderBuilder
    }

    fun buildThumbUrl(imageId: String?, imageQualityPath: ImageQualityPath): String {
        if (imageId == null || imageId.isEmpty()) {
            return ""
        }

        // Example: hostname H, quality q and id abc give "H/thumb/q/abc"; no slash is added after
        // the hostname.
        return StringBuilder().append(platformUrl.staticHostname).append("/thumb/").append(imageQualityPath.imageQuality).append("/").append(imageId).toString()
    }

    companion object {

        /** Shared Picasso instance, created by the first ImageLoader. **/
        @JvmField
        var picasso: Picasso? = null
    }
}
