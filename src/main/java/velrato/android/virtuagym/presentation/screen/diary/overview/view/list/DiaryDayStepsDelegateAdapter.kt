/*
 * Binds one source's steps row: the step count as text, and a progress bar whose maximum is the
 * goal, tinted in the primary colour. A click reports the holder's current item. Unlike the
 * sibling delegates, this one has the primary colour injected into the delegate itself, so all its
 * holders share it.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.inflate

import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryStepsItem
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

/**
 * The steps of one source on a day, with the progress towards the steps goal.
 */
class DiaryDayStepsDelegateAdapter(val listener: DiaryAdapter.Listener) : ViewTypeDelegateAdapter {

    @Inject
    lateinit var primaryColor: PrimaryColor

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_diary_steps)
        // Injects this delegate, not the holder, each time a holder is created, so primaryColor is
        // set before the first bind.
        Injector.getViewComponent(view).injectDiaryDayStepsDelegateAdapter(this)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        holder as ViewHolder
        item as DiaryStepsItem
        // Stored so the click lambda reports the item bound at tap time.
        holder.item = item
        val card = holder.itemView.findViewById<View>(R.id.card)
        holder.setGridMargin(card, item.isFullGrid)
        holder.itemView.findViewById<TextView>(R.id.title).text =
            holder.itemView.resources.getString(R.string.amount_steps, item.steps)
        val progress = holder.itemView.findViewById<ProgressBar>(R.id.progress)
        // Max is set before progress because ProgressBar clamps progress to its range. A goal of
        // 10000 with 12000 steps shows a full bar, and a goal of 0 leaves it empty.
        progress.max = item.goal
        progress.progress = item.steps
        // A single-colour tint list, applied on every bind.
        progress.progressTintList = android.content.res.ColorStateList.valueOf(primaryColor.color)
        card.setOnClickDebouncedListener { listener.onItemClicked(holder.item) }
        holder.showDisplayAnimation(item)
    }

    class ViewHolder(view: View) : DiaryDayViewHolder(view) {
        lateinit var item: DiaryStepsItem
    }
}
