package velrato.android.virtuagym.presentation.screen.coach.client.select.view.selectedclientlist

import velrato.android.common.presentation.image.loader.ImageLoader
import javax.inject.Inject
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_user_list_item.view.*

/**
 * The strip of picked clients; a tap removes the client again.
 */
class SelectedCoachClientAdapter(private val listener: OnClickListener) : RecyclerView.Adapter<SelectedCoachClientAdapter.ViewHolder>() {

    interface OnClickListener {
        fun onSelectedClientClicked(item: CoachClientListItem)
    }

    val items = mutableListOf<CoachClientListItem>()

    override fun getItemCount(): Int = items.size

    // The user list's row, as wide as its content, so the picked clients stand side by side in the strip.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(parent.inflate(R.layout.view_holder_user_list_item).apply { layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT })

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.name.text = item.coachClient.firstName
        holder.itemView.setOnClickListener { listener.onSelectedClientClicked(item) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @Inject lateinit var imageLoader: ImageLoader
    }
}
