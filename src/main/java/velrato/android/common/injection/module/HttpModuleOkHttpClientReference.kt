/*
 * Mutable property reference to HttpModule's okHttpClient. Both get and set cast the bound
 * receiver and throw when it is null.
 */
package velrato.android.common.injection.module

import kotlin.jvm.internal.MutablePropertyReference0Impl
import okhttp3.OkHttpClient

class HttpModuleOkHttpClientReference protected constructor() :
    MutablePropertyReference0Impl(null, null, null, 0) {
    override fun get(): Any? {
        return (receiver as HttpModule?)!!.okHttpClient
    }

    override fun set(value: Any?) {
        (receiver as HttpModule?)!!.okHttpClient = value as OkHttpClient
    }
}
