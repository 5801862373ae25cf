/*
 * Plugs activity rows into a delegate-based list: creation inflates the shared activity list item
 * layout and lets the injected builder turn it into a holder, and binding hands each
 * WorkoutEditorActivityItem to that holder's bind.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.inflate

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.pro.nextlevelme.R

class WorkoutEditorActivityDelegateAdapter(
        val builder: ActivityListItemViewHolderBuilder<WorkoutEditorActivityItem>) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_activity_list_item)
        // The cast narrows the builder's result, so a builder that returns another holder type
        // fails here with a ClassCastException when the row is created.
        return builder.build(view) as ActivityListItemViewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Both casts rely on the outer adapter routing only matching holders and items here, and a
        // mismatch throws ClassCastException.
        holder as ActivityListItemViewHolder
        item as WorkoutEditorActivityItem
        holder.bind(item)
    }
}
