package velrato.android.common.injection.module

import dagger.Module
import okhttp3.OkHttpClient

/** Holds the one OkHttpClient of the app, built on first use. */
@Module
class HttpModule {
    @JvmField
    var okHttpClient: OkHttpClient? = null
}
