package velrato.android.virtuagym.presentation.screen.socialsearch._page.group.model

import androidx.annotation.DrawableRes

/**
 * One group row; handed back to callers as Gson JSON.
 */
data class SearchGroupsItem(
        val remoteId: Int,
        val name: String?,
        val imageUrl: String?,
        @DrawableRes val placeholderDrawable: Int,
        val isJoined: Boolean
)
