/*
 * Wraps one item view for a RecyclerView adapter and adds nothing else.
 */
package velrato.android.virtuagym.presentation.screen.activity.instructions.view

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ActivityInstructionItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
