/*
 * Sends a report for an item of a given type and id in a coroutine. The request runs on the IO
 * dispatcher and the result comes back to Main for the thank-you dialog; failures are only logged.
 */
package velrato.android.virtuagym.domain.reporting

import android.content.Context
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Path
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.logging.Logger
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Reports a post, message or comment as inappropriate and thanks the user for it.
 */
class ReportPresenter @Inject constructor() {

    /**
     * The value becomes the {type} path segment, so COMMENT with id 42 posts to report/comment/42.
     */
    enum class Type(val value: String) {
        UPDATE("update"),
        MESSAGE("message"),
        COMMENT("comment"),
        USER("user")
    }

    interface ReportApiClient {
        @POST("report/{type}/{id}")
        suspend fun report(@Path("type") type: String, @Path("id") id: Long): Response<Unit>
    }

    @Inject lateinit var lifecycle: Lifecycle
    @Inject lateinit var context: Context
    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var apiClient: RetrofitApiClient

    fun report(type: Type, id: Number) {
        // The scope is not tied to the lifecycle, so the request can finish after the screen has
        // gone; this is why the state is checked before the dialog.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    apiClient.monolith().create(ReportApiClient::class.java).report(type.value, id.toLong())
                }
                // A response that is not successful shows nothing, and the dialog is skipped if
                // the screen is below STARTED by then.
                if (response.isSuccessful && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    dialogFactory.createMessageDialogFromResId(R.string.report_sent).show()
                }
            } catch (throwable: Throwable) {
                Logger.log(throwable)
            }
        }
    }
}
