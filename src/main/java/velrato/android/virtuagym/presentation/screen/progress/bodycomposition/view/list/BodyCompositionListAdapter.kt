/*
 * Shows a fixed list of body composition metrics in a RecyclerView. Every holder inflates the same
 * row layout, and each bind hands the holder its item and the one shared click listener.
 */
package velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model.BodyCompositionListItem
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * The items are fixed at construction with no setter, so showing other items means creating a new
 * adapter.
 */
class BodyCompositionListAdapter(
    private val items: List<BodyCompositionListItem>,
    private val listener: BodyCompositionListViewHolder.Listener
) : RecyclerView.Adapter<BodyCompositionListViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BodyCompositionListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_body_composition_item, parent, false))

    /**
     * Runs again on every reuse of a holder, so each bind replaces the row's colour, texts and
     * click target.
     */
    override fun onBindViewHolder(holder: BodyCompositionListViewHolder, position: Int) = holder.bind(items[position], listener)
}
