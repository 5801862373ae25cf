/*
 * Wraps one item view for a RecyclerView adapter and adds nothing else.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.grid

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ChallengeSubHeaderItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
