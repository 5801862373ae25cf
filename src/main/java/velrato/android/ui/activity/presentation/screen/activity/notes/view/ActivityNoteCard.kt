package velrato.android.ui.activity.presentation.screen.activity.notes.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.notes.presenter.ActivityNoteCardPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class ActivityNoteCard : BaseCardView,
    ActivityNoteCardPresenter.ActivityNoteView {
    @Inject
    lateinit var presenter: ActivityNoteCardPresenter

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Injection must run before refreshContent or onPromotionShown touch the presenter.
     */
    override fun initContent() {
        InjectorActivityUI.viewComponent(this).injectActivityNoteCard(this)
    }

    override fun refreshContent() {
        presenter.refresh()
    }

    /**
     * The layout is inflated and the presenter bound here, not in initContent, so note_detail
     * exists only after this has run.
     */
    override fun onPromotionShown() {
        val view = View.inflate(context, R.layout.widget_activity_note_card, null)
        setContentView(view)

        presenter.setView(this)
    }

    fun setAddNoteListener(listener: View.OnClickListener) {
        val addNote = resources.getString(R.string.add_note)
        setTopAction(addNote, listener)
    }

    fun setEditNoteListener(listener: View.OnClickListener) {
        val editNote = resources.getString(R.string.edit_note)
        setTopAction(editNote, listener)
    }

    override fun setCardNote(note: String) {
        val noteDetail = findViewById<TextView>(R.id.note_detail)

        noteDetail.text = note
    }

    fun setCardTitle(title: String) {
        setTitle(title)
    }

    /**
     * Reported as visible whether or not a note is set.
     */
    override val isContentVisible: Boolean
        get() = true

}
