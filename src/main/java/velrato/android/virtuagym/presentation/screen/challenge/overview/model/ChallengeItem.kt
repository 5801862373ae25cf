/*
 * Wraps a challenge as a list row whose id is the challenge id and whose view type is fixed at 2,
 * comparing and hashing both the challenge and the showJoinedState flag.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.domain.model.challenge.Challenge

class ChallengeItem(val challenge: Challenge, val showJoinedState: Boolean) : ListItem {
    override fun getItemId(): Long {
        return challenge.id
    }

    override fun getViewType(): Int {
        return 2
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return if (other is ChallengeItem) {
            challenge == other.challenge && showJoinedState == other.showJoinedState
        } else false
    }

    override fun hashCode(): Int {
        var result = challenge.hashCode()
        // Adds the flag as 1 or 0 after multiplying by 31, covering the same two fields that
        // equals compares.
        result = 31 * result + (if (showJoinedState) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ChallengeItem(challenge=$challenge, showJoinedState=$showJoinedState)"
    }
}
