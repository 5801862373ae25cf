/*
 * Shows an ordinary stream post with an optional image and an optional YouTube or Vimeo video.
 * onCreateViewHolder stores the parent's measured width in an adapter field that every holder uses
 * to size images. Each bind injects the navigator and Vimeo requester, cancels the previous
 * request, runs the base binding and inflates a fresh image/video content view. It then sizes the
 * image from its aspect ratio and picks YouTube first, then Vimeo, or else hides the video. Vimeo
 * metadata loads on the IO thread and is applied on the main thread, and its subscription is kept
 * so the next bind can cancel it.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.gone
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.subscribeOnIoObserveOnMain

import velrato.android.common.domain.vimeothumbnail.VimeoMetaDetailRequester
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.video.StreamingVideoActivity
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view.StreamItemBaseViewHolder
import velrato.android.virtuagym.pro.nextlevelme.R

import rx.subscriptions.CompositeSubscription

import javax.inject.Inject

import kotlin.math.min

class StreamItemDefaultDelegateAdapter constructor(
    private val itemCount: () -> Int
) : ViewTypeDelegateAdapter {
    /**
     * Holds the parent width from the most recent onCreateViewHolder and is shared by all holders.
     * It is 0 until the first holder is created.
     */
    private var measuredWidth = 0

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_stream_item_base)
        // If the parent has not been measured yet this is 0, and images are then laid out with
        // zero width.
        measuredWidth = parent.measuredWidth

        return StreamItemDefaultViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        holder as StreamItemDefaultViewHolder
        item as StreamItem
        holder.bind(item)
    }

    /**
     * The holder is inner so it can read measuredWidth and itemCount.
     */
    inner class StreamItemDefaultViewHolder(private val rootView: View) : StreamItemBaseViewHolder(rootView) {
        @Inject
        lateinit var navigator: Navigator

        @Inject
        lateinit var vimeoThumbnailRequester: VimeoMetaDetailRequester

        /**
         * Holds the pending Vimeo request so that rebinding a recycled holder can cancel it.
         */
        private val subscriptions = CompositeSubscription()

        private fun hideVideo() {
            itemView.findViewById<ImageView>(R.id.video_thumbnail).gone()
            itemView.findViewById<ImageView>(R.id.button_play).gone()
        }

        private fun loadThumbnail(thumbnailUrl: String) {
            val requestCreator = imageLoader.loadUrl(thumbnailUrl)
            requestCreator.centerCrop()
            requestCreator.into(itemView.findViewById<ImageView>(R.id.video_thumbnail))
        }

        override fun bind(streamItem: StreamItem) {
            // Injection runs on every bind, so the lateinit fields are set before the click
            // listeners below can use them.
            Injector.getViewComponent(rootView).injectStreamItemDefaultViewHolder(this)
            // Clearing unsubscribes a Vimeo request from an earlier item, so a late result cannot
            // set the thumbnail or click target on this reused view.
            subscriptions.clear()

            super.bind(streamItem)
            itemView.findViewById<FrameLayout>(R.id.content).setPadding(0, 0, 0, 0)
            // A new content view is inflated on each bind, so visibility changes made for the
            // previous item do not carry over.
            setContentView(View.inflate(itemView.context, R.layout.widget_stream_video_image_view, null))

            if (!TextUtils.isEmpty(streamItem.socialUpdate.imageUrl)) {
                val creator = imageLoader.loadThumb(streamItem.socialUpdate.imageUrl, ImageQualityPath.GROUP_THUMB_600_600)
                creator.into(itemView.findViewById<ImageView>(R.id.image_thumbnail))
                val params = itemView.findViewById<ImageView>(R.id.image_thumbnail).layoutParams as ConstraintLayout.LayoutParams
                params.width = measuredWidth
                // This value is width divided by height, not a height. If either dimension is
                // missing it falls back to 1.33.
                val imageHeight = if (streamItem.socialUpdate.imageWidth > 0 && streamItem.socialUpdate.imageHeight > 0) {
                    streamItem.socialUpdate.imageWidth.toFloat() / streamItem.socialUpdate.imageHeight.toFloat()
                } else {
                    1.33f
                }
                // Height follows the image's aspect ratio, capped at three times the width
                val height = (measuredWidth.toFloat() / imageHeight).toInt()
                // For example, an 800x400 image gives a ratio of 2.0, and a width of 1080 gives a
                // height of 540. A 100x1000 image gives 10800, which is capped at 3240.
                params.height = min(measuredWidth * 3, height)
                itemView.findViewById<ImageView>(R.id.image_thumbnail).layoutParams = params
                itemView.findViewById<ImageView>(R.id.image_thumbnail).setOnClickListener {
                    // The non-null assertion holds because this branch runs only when
                    // TextUtils.isEmpty was false, which also rules out null.
                    navigator.openImageZoom(streamItem.socialUpdate.imageUrl!!)
                }
            } else {
                itemView.findViewById<ImageView>(R.id.image_thumbnail).gone()
            }

            // When both video ids are present, YouTube wins and Vimeo is ignored.
            if (streamItem.socialUpdate.youtubeId.isNotEmpty()) {
                loadThumbnail("https://img.youtube.com/vi/${streamItem.socialUpdate.youtubeId}/0.jpg")
                itemView.findViewById<ImageView>(R.id.video_thumbnail).setOnClickListener {
                    navigator.openYoutubeVideo(streamItem.socialUpdate.youtubeId)
                }
            } else if (streamItem.socialUpdate.vimeoId.isNotEmpty()) {
                // The Vimeo thumbnail and target URL are not known until this asynchronous
                // metadata request returns.
                vimeoThumbnailRequester.getVimeoMetaData(streamItem.socialUpdate.vimeoId)
                        .subscribeOnIoObserveOnMain()
                        .subscribeLoggingErrors({ vimeoMetaData: VimeoMetaDetailRequester.VimeoMetaData? ->
                            vimeoMetaData?.let {
                                itemView.findViewById<ImageView>(R.id.video_thumbnail).setOnClickListener {
                                    navigator.apply {
                                        val vimeoIntent = StreamingVideoActivity.createIntent(activity, vimeoMetaData.videoUrl, vimeoMetaData.videoTitle)
                                        // These flags start the player in a new task and clear any
                                        // existing task.
                                        vimeoIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        this.startActivity(vimeoIntent)
                                    }

                                }
                                loadThumbnail(vimeoMetaData.videoThumbnailUrl)
                            } ?: kotlin.run {
                                hideVideo()
                            }
                        })
                        .let { subscriptions.add(it) }
            } else {
                // With neither video id present, the video thumbnail and play button are hidden.
                hideVideo()
            }

            // The shadow uses the list size read at bind time, the same as in the blocked-item
            // adapter.
            setBottomShadow(itemCount.invoke())
        }
    }
}
