/*
 * Builds and binds the compose card in the community stream: the user's avatar, a card that opens
 * post composition when tapped, and a spinner that picks which content type the stream shows. The
 * delegate adapter inflates the layout, and on each bind it wires the card click and asks the
 * holder to render the item's content type. On creation the holder injects its presenter, image
 * loader and accent color, and fills the spinner from a string array. Choices the user makes are
 * published on HomeCommunityBus. selectedPosition is shared by programmatic selection and the
 * listener, so the listener publishes only when the position differs from the recorded one.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.compose.view

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.tint
import velrato.android.common.domain.api.socialupdate.requester.SocialUpdateRequester
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.community.HomeCommunityBus
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.model.CommunityStreamComposeItem
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.presenter.CommunityComposeItemPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_holder_home_community_compose.view.*

class CommunityComposeItemDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val viewHolder = parent.inflate(R.layout.view_holder_home_community_compose)
        return CommunityComposeItemViewHolder(viewHolder)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Both casts assume this delegate only receives holders it created and
        // CommunityStreamComposeItem items. Anything else throws ClassCastException.
        val viewHolder = holder as CommunityComposeItemViewHolder
        val model = item as CommunityStreamComposeItem

        // Holders are recycled, so the click listener is reassigned on every bind.
        viewHolder.itemView.card.setOnClickListener {
            viewHolder.presenter.navigator.openComposePost()
        }

        viewHolder.render(model.contentType)
    }

    inner class CommunityComposeItemViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView), CommunityComposeItemPresenter.View {

        /**
         * These are filled by the Injector call in init, so they must not be read before that call
         * runs.
         */
        @Inject lateinit var presenter: CommunityComposeItemPresenter
        @Inject lateinit var imageLoader: ImageLoader
        @Inject lateinit var accentColor: AccentColor

        /**
         * Position of the spinner entry last selected, treated as an index into
         * ContentType.values().
         */
        var selectedPosition: Int = 0

        init {
            Injector.getViewComponent(itemView).injectCommunityComposeItemViewHolder(this)

            val background = itemView.content_type_selector.background
            background.tint(accentColor.color)

            itemView.content_type_selector.onItemSelectedListener = null

            // Spinner positions are used directly as indices into ContentType.values(), so this
            // array's order and length must match the enum's.
            val contentTypes = itemView.resources.getStringArray(R.array.view_holder_home_community_stream_filter_options)
            itemView.content_type_selector.adapter = ArrayAdapter<String>(
                    itemView.context,
                    R.layout.view_holder_spinner_item_right,
                    contentTypes)

            attachSpinnerListener()

            itemView.stream_title.setOnClickListener {
                itemView.content_type_selector.performClick()
            }
        }

        fun render(contentType: SocialUpdateRequester.ContentType) {
            loadUserPicture(presenter.userDetails.avatarPath)
            // Scans the enum to find the ordinal of contentType. For example, the third constant
            // leads to setContentType(2).
            SocialUpdateRequester.ContentType.values().forEachIndexed { i, type ->
                if (type == contentType) {
                    setContentType(i)
                }
            }
        }

        override fun setContentType(index: Int) {
            itemView.content_type_selector.onItemSelectedListener = null
            itemView.content_type_selector.setSelection(index)
            // Recorded before the listener is reattached, so a later callback for this same
            // position fails the inequality check and publishes nothing.
            selectedPosition = index
            attachSpinnerListener()
        }

        // Attached after a post so the selection set programmatically does not trigger it.
        fun attachSpinnerListener() {
            itemView.content_type_selector.post {
                itemView.content_type_selector.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // Only a position that differs from the recorded one is published. For
                        // example, with selectedPosition 0 and the user picking entry 2,
                        // values()[2] is emitted and selectedPosition becomes 2.
                        if (selectedPosition != position) {
                            val contentType = SocialUpdateRequester.ContentType.values()[position]
                            HomeCommunityBus.contentTypeSubject.onNext(contentType)

                            selectedPosition = position
                        }
                    }

                    override fun onNothingSelected(adapterView: AdapterView<*>?) {}
                }
            }
        }

        override fun loadUserPicture(imageId: String) {
            // Loads the avatar thumbnail at the COMMUNITY_THUMB_220_220 quality path,
            // center-cropped into the picture view.
            imageLoader.loadThumb(imageId, ImageQualityPath.COMMUNITY_THUMB_220_220)
                    .centerCrop()
                    .into(itemView.write_post_user_picture)
        }
    }
}
