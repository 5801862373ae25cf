/*
 * Decides support by language code alone, so every country variant of a listed language counts.
 */
package velrato.android.common.data

import java.util.Locale

object Language {

    /**
     * Filled once on first access and reused afterwards.
     */
    private val appSupportedLocalesLazy = lazy {
        mutableListOf<Locale>().apply {
            Locale.getAvailableLocales().forEach {
                if (isSupportedLocale(it)) {
                    this.add(it)
                }
            }
        }
    }

    /**
     * Falls back to English when the device locale's language is not supported.
     */
    @JvmStatic
    val defaultLocale: Locale
        get() = Locale.getDefault().takeIf { isSupportedLocale(it) } ?: Locale.ENGLISH

    // The languages supported by the app.
    fun isSupportedLocale(locale: Locale) =
        locale.language in listOf("en", "nl", "de", "es", "fr", "pt", "it", "ru", "tr", "pl", "lt", "lv", "el", "nb", "cs")

    val appSupportedLocales: List<Locale>
        get() = appSupportedLocalesLazy.value
}
