package velrato.android.common.presentation.progress.detail.model.graph

/** Orders graph entries by time; entries of the same day count as equal, so a day keeps one entry. */
class UniqueSortedDayComparator : Comparator<GraphEntry> {
    override fun compare(first: GraphEntry, second: GraphEntry): Int =
        if (first.timestamp.isSameDay(second.timestamp)) 0 else first.timestamp.compareTo(second.timestamp)
}
