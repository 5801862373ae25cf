/*
 * Screen for writing a note. It receives the current note as an intent extra and titles itself add
 * or edit depending on whether that note is null or empty. It shows the note in the text field
 * with the cursor at its end, and on every finish it returns the field's text as a RESULT_OK
 * result under the same extra key.
 */
package velrato.android.ui.activity.presentation.screen.activity.editnote.view

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import android.widget.RelativeLayout
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.virtuagym.pro.nextlevelme.R

class ActivityPlayerEditNoteActivity : BaseActivity() {

    override fun finish() {
        // put chosen note to the intent.
        intent.putExtra(EXTRA_ACTIVITY_NOTE, findViewById<EditText>(R.id.activity_note).text.toString())
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_edit_note_view)
        setSupportActionBar(findViewById<BrandAwareToolbar>(R.id.toolbar))
        displayBackArrow(findViewById<BrandAwareToolbar>(R.id.toolbar))
        val currentPlayerNote = intent.getStringExtra(EXTRA_ACTIVITY_NOTE)
        val isCreateNote = currentPlayerNote.isNullOrEmpty()
        if (isCreateNote) {
            supportActionBar?.title = resources.getString(R.string.add_note)
        } else {
            supportActionBar?.title = resources.getString(R.string.edit_note)
        }
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, findViewById<RelativeLayout>(R.id.root_view))

        // Restore note text.
        val noteText = intent.getStringExtra(EXTRA_ACTIVITY_NOTE)
        findViewById<EditText>(R.id.activity_note).setText(noteText)

        // Set the cursor at the end of note text.
        findViewById<EditText>(R.id.activity_note).setSelection(findViewById<EditText>(R.id.activity_note).text.length)
    }
    companion object {
        /**
         * Key used both for the note passed in and for the edited note sent back.
         */
        const val EXTRA_ACTIVITY_NOTE = "extra_activity_note"
    }
}
