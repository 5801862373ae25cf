/*
 * Shows note items in a RecyclerView through ListAdapter, which diffs each submitted list and
 * rebinds only the rows that changed. Rows are matched by localId and compared with data-class
 * equality. Binding fills the text, author, relative time and type label, and sends taps to the
 * listener.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view

import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverViewNoteItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_note_overview_item.view.*
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import javax.inject.Inject

/**
 * The client's notes; a tap reports the note.
 */
class NoteOverviewAdapter(private val listener: OnNoteOverviewItemClickedListener) :
        ListAdapter<NoteOverViewNoteItem, NoteOverviewAdapter.ViewHolder>(object : DiffUtil.ItemCallback<NoteOverViewNoteItem>() {
            /**
             * Two items with a null localId count as the same row, since null equals null.
             */
            override fun areItemsTheSame(oldItem: NoteOverViewNoteItem, newItem: NoteOverViewNoteItem) = oldItem.localId == newItem.localId
            /**
             * Uses the data class equals, so a change in any field, the timestamp included,
             * rebinds the row.
             */
            override fun areContentsTheSame(oldItem: NoteOverViewNoteItem, newItem: NoteOverViewNoteItem) = oldItem == newItem
        }) {

    interface OnNoteOverviewItemClickedListener {
        fun onNoteItemClicked(item: NoteOverViewNoteItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.view_holder_note_overview_item))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.itemView) {
            note_text.text = item.text
            note_author.text = item.authorName
            // The time is relative to now; for example, a note written two hours ago reads "2
            // hours ago" in English.
            note_time.text = DateUtils.getRelativeTimeSpanString(item.timestamp.getMillis())
            // A null type sets an empty label instead of keeping the text of a recycled row.
            note_type.text = item.memberNoteType?.let { context.getString(it.nameResId) } ?: ""
            // Set on every bind, so a tap reports the item at this position and not the one the
            // recycled view showed before.
            setOnClickListener { listener.onNoteItemClicked(item) }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @Inject lateinit var imageLoader: ImageLoader
        @Inject lateinit var userDetails: UserDetails
        @Inject lateinit var dateFormatter: DateFormatter
    }
}
