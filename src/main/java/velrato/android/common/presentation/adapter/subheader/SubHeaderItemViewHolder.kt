/*
 * Wraps a row view in a RecyclerView holder with no fields or logic.
 */
package velrato.android.common.presentation.adapter.subheader

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SubHeaderItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
