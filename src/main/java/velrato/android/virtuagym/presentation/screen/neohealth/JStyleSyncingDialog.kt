package velrato.android.virtuagym.presentation.screen.neohealth

import android.content.Context
import android.os.Bundle
import android.widget.TextView

import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R

import java.util.Locale

import javax.inject.Inject

class JStyleSyncingDialog(context: Context, initialText: String) : LoadingDialog(context, initialText) {

    @Inject
    lateinit var accentColor: AccentColor
    private var initialQueueSize = 0
    private var firstUpdate = true


    /**
     * Shows the progress of the synchronization in the dialog message. The first remaining queue size is kept
     * as the total to calculate the progress on each update.
     */
    fun showSyncProgress(remainingQueueSize: Int) {
        if (firstUpdate) {
            // The first reported size becomes the total; it is never reset afterwards.
            initialQueueSize = remainingQueueSize
            firstUpdate = false
        }

        // Example: first update 10 remaining, later 4 remaining, gives "6/10". Locale.ENGLISH
        // keeps the digits ASCII whatever the device locale.
        val progressText = context.getString(R.string.sync_status_syncing) + " " + String.format(Locale.ENGLISH, "%d/%d", initialQueueSize - remainingQueueSize, initialQueueSize)
        message = progressText
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val messageView = findViewById<TextView>(androidx.mediarouter.R.id.message)
        // Injection must precede the next line, which reads the lateinit accent colour.
        Injector.getViewComponent(messageView).injectJStyleSyncingDialog(this)
        tintColor = accentColor.color
    }
}
