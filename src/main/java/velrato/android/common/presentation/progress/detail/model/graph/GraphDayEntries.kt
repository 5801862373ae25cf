/*
 * Holds a graph's entries ordered by UniqueSortedDayComparator, where the TreeSet drops any entry
 * that compares equal to one already present, together with the increment, which starts at the
 * default.
 */
package velrato.android.common.presentation.progress.detail.model.graph

import velrato.android.common.presentation.widget.picker.Increment

import java.util.TreeSet

class GraphDayEntries {

    val entries: TreeSet<GraphEntry> = TreeSet(UniqueSortedDayComparator())

    var increment: Increment = Increment.defaultIncrement()

    fun isEmpty(): Boolean {
        return entries.size == 0
    }
}
