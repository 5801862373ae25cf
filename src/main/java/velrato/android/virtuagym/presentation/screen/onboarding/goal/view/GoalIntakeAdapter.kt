package velrato.android.virtuagym.presentation.screen.onboarding.goal.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.presentation.screen.onboarding.goal.model.GoalIntakeItem
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * Grid of goals; the selected one is highlighted.
 */
class GoalIntakeAdapter(private val listener: Listener) : RecyclerView.Adapter<GoalIntakeAdapter.ViewHolder>() {

    interface Listener {
        fun onItemSelected(goalIntakeItem: GoalIntakeItem)
    }

    private var items: List<GoalIntakeItem> = emptyList()

    fun submitList(goalItems: List<GoalIntakeItem>) {
        items = goalItems
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_goal_intake_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.goal.name
        holder.itemView.isSelected = item.selected
        holder.itemView.alpha = if (item.selected) 1f else 0.6f
        holder.itemView.setOnClickListener { listener.onItemSelected(item) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.goal_title)
    }
}
