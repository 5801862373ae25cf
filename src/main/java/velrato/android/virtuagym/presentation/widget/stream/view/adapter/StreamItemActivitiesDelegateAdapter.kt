/*
 * Renders a stream item whose social update holds workout entries. On bind it copies the entries
 * into an in-memory MatrixCursor and feeds that cursor to StreamItemActivitiesListItemAdapter. It
 * then pulls the row views out of that adapter and adds them by hand to a LinearLayout. When item
 * clicks are enabled, only the first three entries appear and a "more" row counts the rest. The
 * itemCount lambda supplied by the owner is read at the end of every bind.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.adapter

import android.database.MatrixCursor
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.inflate
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.domain.api.socialupdate.jsonmodel.ActivityPreview
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view.StreamItemBaseViewHolder
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * itemCount is invoked lazily, so it gives the owner's count at bind time, not at construction.
 */
class StreamItemActivitiesDelegateAdapter(val itemCount: () -> Int) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_stream_item_base)
        return StreamItemActivitiesViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as StreamItemActivitiesViewHolder).bind(item as StreamItem)
    }

    /**
     * Inner, so that bind can reach the outer itemCount lambda.
     */
    inner class StreamItemActivitiesViewHolder(view: View) : StreamItemBaseViewHolder(view) {

        /**
         * A new adapter and cursor replace this one on every bind.
         */
        lateinit var adapter: StreamItemActivitiesListItemAdapter

        /**
         * Each bind inflates a fresh content view and rebuilds every row, so nothing from an
         * earlier item carries over.
         */
        override fun bind(streamItem: StreamItem) {
            super.bind(streamItem)

            // Fill the widget with the activity updates
            val contentView = View.inflate(itemView.context, R.layout.widget_stream_activities_view, null)
            setContentView(contentView)
            val activityUpdateEntries = this.streamItem.socialUpdate.workoutUpdateEntries
            val enableItemClick = this.streamItem.enableItemClick

            // Convert workout update entries to a cursor so the list adapter can handle them
            val cursor = MatrixCursor(arrayOf("_id", "actinstid", "actdefid", "thumbnail", "thumbnail_female", "name", "activitytype", ActivityTable.repsColumn, ActivityTable.durationColumn, ActivityTable.stepsColumn))

            // The loop index becomes both _id and actinstid. Row values must follow the column
            // order declared for the cursor.
            for ((index: Int, workoutUpdateEntry: ActivityPreview) in activityUpdateEntries.withIndex()) {
                // A simple row counter is enough here, it does not matter if some of the entries are not displayed anyway
                //  When item click is disabled all entries are shown, otherwise only 3.
                if (index < 3 || !enableItemClick) {
                    // Any type other than exactly "cardio" is written as 1. The list adapter shows
                    // a set count for 1 and a duration for anything else.
                    val isStrength = (workoutUpdateEntry.activityType != "cardio")
                    // The set count is the number of comma-separated parts after trailing empty
                    // parts are dropped. For example, "10,12,8" gives 3 and "10,12," gives 2. An
                    // empty string gives 0 without being split.
                    val setCount = if (workoutUpdateEntry.repCountString.isNotEmpty()) workoutUpdateEntry.repCountString.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size else 0
                    cursor.addRow(arrayOf<Any?>(
                            index,
                            index,
                            workoutUpdateEntry.activityDefinitionId,
                            workoutUpdateEntry.activityDefinitionThumbnail,
                            workoutUpdateEntry.activityDefinitionFemaleThumbnail,
                            workoutUpdateEntry.activityName,
                            if (isStrength) 1 else 0,
                            setCount,
                            workoutUpdateEntry.activityDuration,
                            workoutUpdateEntry.activitySteps))
                }
            }
            // The adapter is built without a cursor; swapCursor then supplies one and caches its
            // column indexes before any row is bound.
            adapter = StreamItemActivitiesListItemAdapter(itemView.context, null, 0)
            adapter.swapCursor(cursor)
            val rowViews = ArrayList<View>()
            // Each row is requested with no convertView, so the adapter inflates a new view for
            // every row. The LinearLayout is passed only as the inflation parent; the rows are
            // attached later.
            for (i in 0 until adapter.count) {
                var rowView = adapter.getView(i, null, itemView.findViewById<View>(R.id.done_activities_list) as LinearLayout)

                // With five entries and item clicks enabled, the cursor has three rows, and only
                // row index 2 loses its divider.
                if (i == adapter.count - 1) {
                    // The last item should have no divider, so we need to remove it.
                    val divider = rowView.findViewById<View>(R.id.divider)
                    divider.gone()
                }
                rowViews.add(rowView)
            }

            // Removes eventual Duplicate views
            itemView.findViewById<LinearLayout>(R.id.done_activities_list).removeAllViews()
            // Rows are added in cursor order, which is the entry order of the update.
            for (view in rowViews) {
                itemView.findViewById<LinearLayout>(R.id.done_activities_list).addView(view)
            }

            val activityUpdateEntries2 = this.streamItem.socialUpdate.workoutUpdateEntries
            val enableItemClick2 = this.streamItem.enableItemClick

            // The "more" row needs both more than three entries and item clicks enabled, which
            // matches the cut-off used when filling the cursor.
            if (activityUpdateEntries2.size > 3 && enableItemClick2) {
                // Only show "More" if there are updates that were cut off because only three are shown in this view
                itemView.findViewById<View>(R.id.more_divider).visible()
                itemView.findViewById<TextView>(R.id.more_activities_text).visible()
                itemView.findViewById<ImageView>(R.id.more_icon).visible()

                // Counts the entries left out of the list. For example, five entries give 2, and
                // that number fills the plural string.
                val count = activityUpdateEntries2.size - 3
                val moreText = itemView.resources
                        .getQuantityString(R.plurals.social_update_more_activities, count, count)
                itemView.findViewById<TextView>(R.id.more_activities_text).text = moreText
            } else {
                itemView.findViewById<View>(R.id.more_divider).gone()
                itemView.findViewById<TextView>(R.id.more_activities_text).gone()
                itemView.findViewById<ImageView>(R.id.more_icon).gone()
            }

            // Passes the owner's current item count to the base view holder.
            setBottomShadow(itemCount.invoke())
        }
    }

    companion object

}
