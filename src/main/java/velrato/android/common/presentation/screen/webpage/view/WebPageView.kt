package velrato.android.common.presentation.screen.webpage.view

/** The screen that shows a web page of the club inside the app. */
interface WebPageView {
    fun getUrl(): String
    fun loadUrl(url: String)
    fun showProgress()
    fun hideProgress()
    fun showNoContent()
    fun openExternalUrl(url: String)
    fun finishWithResult()
}
