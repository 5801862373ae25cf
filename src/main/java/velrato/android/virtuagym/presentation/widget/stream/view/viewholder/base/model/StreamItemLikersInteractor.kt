/*
 * Helpers for presenting the users who liked a stream item, relative to the signed-in user given
 * by userDetails. SortUserFirst moves that user to the front of a likers list. getDisplayName
 * swaps that user's name for a localized "you". The likers text mapper calls getDisplayName and
 * reads this instance's userDetails and resourceRetriever.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.model

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.message.requester.MessageRequester
import velrato.android.common.domain.api.socialupdate.requester.SocialUpdateRequester
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject
import rx.functions.Func1

class StreamItemLikersInteractor @Inject
internal constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var socialUpdateRequester: SocialUpdateRequester
    @Inject
    lateinit var messageRequester: MessageRequester

    inner class SortUserFirst : Func1<Any, Any> {
        /**
         * Typed Any to Any, so the input must really be a List<UserCompact> or the cast fails. It
         * reorders a copy and moves only the first match: [A, me, B] becomes [me, A, B], and with
         * no match the order is unchanged.
         */
        override fun call(likers: Any): Any {
            @Suppress("UNCHECKED_CAST") val warnings: MutableList<UserCompact> = (likers as List<UserCompact>).toMutableList()
            val userIterator: UserCompact? = warnings.firstOrNull { warning -> warning.id == userDetails.userId }

            userIterator?.let {
                warnings.remove(it)
                warnings.add(0, it)
            }

            return warnings
        }
    }

    fun getDisplayName(liker: UserCompact): String {
        // A null username becomes an empty string unless the liker is the signed-in user.
        var name = liker.username.orEmpty()
        val clubMemberId = liker.id
        if (clubMemberId == userDetails.userId) {
            name = resourceRetriever.getString(R.string.social_you)
        }
        return name
    }

    companion object
}
