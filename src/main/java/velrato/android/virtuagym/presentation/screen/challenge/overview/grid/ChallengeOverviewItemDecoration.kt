package velrato.android.virtuagym.presentation.screen.challenge.overview.grid

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.presentation.screen.challenge.overview.model.ChallengeItem
import velrato.android.virtuagym.pro.nextlevelme.R

internal class ChallengeOverviewItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter as ChallengeGridAdapter
        val viewType = adapter.getItemViewType(position)
        // View type 2 is used for the challenge items
        val isChallenge = viewType == 2
        // The first item's view type shows whether a sub header comes before the challenges.
        val hasSubHeader = adapter.getItemViewType(0) != 2

        if (isChallenge) {

            val challengeItem = adapter.getItem(position) as ChallengeItem
            val keyline1 = view.resources.getDimensionPixelSize(R.dimen.keyline1)

            // Equivalent to: no sub header, or an even challenge count. With a sub header and 3
            // challenges this is false, so odd positions go left.
            val gridAligned = hasSubHeader && (adapter.challengeCount % 2 == 0) || !hasSubHeader

            // Decides which positions are placed in the left column
            val leftAligned = if (gridAligned) position % 2 == 0 else position % 2 == 1

            val left = when {
                // In an aligned grid, a live challenge takes the opposite column from its position
                // parity.
                challengeItem.challenge.isLive && gridAligned -> !leftAligned
                else -> leftAligned
            }

            // With keyline1 at 16px, each inner side gets 8px, so two neighbours are 16px apart,
            // the same as the outer margins.
            val spacingBetweenItems = keyline1 / 2

            // Add horizontal insets depending on the position of the item in the grid
            if (left) {
                outRect.left = keyline1
                outRect.right = spacingBetweenItems
            } else {
                outRect.left = spacingBetweenItems
                outRect.right = keyline1
            }

            // Add bottom inset to keep the space to the next challenge
            outRect.bottom = keyline1

            // Add top inset to the first row when there is no sub header
            if (!hasSubHeader && position < 2) {
                outRect.top = keyline1
            }
        }
    }
}
