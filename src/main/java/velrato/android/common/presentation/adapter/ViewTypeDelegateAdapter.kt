package velrato.android.common.presentation.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Creates and binds the view holders of one view type; implementers override either naming of each pair. */
interface ViewTypeDelegateAdapter {
    fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = onCreateViewHolder(parent)
    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = createViewHolder(parent)
    fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem): Unit = onBindViewHolder(holder, item)
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem): Unit = bindViewHolder(holder, item)
}
