/*
 * Builds the "liked this" sentence for a list of likers, as an Rx Func1 from the list to text. It
 * picks a name phrase by count, using the interactor for display names and localized strings. It
 * then wraps that phrase in the liked_this plural, keyed on the full count. A single like by the
 * signed-in user is the exception and returns its own dedicated string.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.model

import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.virtuagym.pro.nextlevelme.R
import java.util.Locale
import rx.functions.Func1

class StreamItemLikersTextMapper(private val interactor: StreamItemLikersInteractor)
    : Func1<List<UserCompact>, String> {

    override fun call(likes: List<UserCompact>): String {
        var numberOfOtherUsers: Int
        val likeCount = likes.size
        var likesText = ""

        // An empty list skips every branch and returns the empty string.
        if (likeCount > 0) {

            val name: String
            if (likeCount == 1) {
                val liker = likes[0]
                name = interactor.getDisplayName(liker)

                val clubMemberId = liker.id
                // A lone like by the signed-in user returns here, bypassing the liked_this plural
                // wrapper.
                if (clubMemberId == interactor.userDetails.userId) {
                    return interactor.resourceRetriever.getFormattedString(
                            R.string.social_only_own_user_likes_this,
                            name)
                }
            } else if (likeCount == 2) {
                // Locale.ENGLISH only fixes how the pattern is formatted; the names and the "and"
                // word still come localized.
                name = String.format(Locale.ENGLISH,
                        "%s %s %s",
                        interactor.getDisplayName(likes[0]),
                        interactor.resourceRetriever.getString(R.string.social_people_that_like_this_and),
                        interactor.getDisplayName(likes[1])
                )
            } else {
                // Only the first two likers are named. For example, 5 likers names likes[0] and
                // likes[1], and passes 3 to the others plural as both count and text.
                numberOfOtherUsers = likeCount - 2
                name = String.format(Locale.ENGLISH,
                        "%s, %s %s %s",
                        interactor.getDisplayName(likes[0]),
                        interactor.getDisplayName(likes[1]),
                        interactor.resourceRetriever.getString(R.string.social_people_that_like_this_and),
                        interactor.resourceRetriever.getPluralStringWithValues(R.plurals.social_others,
                                numberOfOtherUsers,
                                numberOfOtherUsers.toString()))
            }

            likesText = interactor.resourceRetriever.getPluralStringWithValues(
                    R.plurals.social_liked_this,
                    likeCount,
                    name)
        }
        return likesText
    }
}
