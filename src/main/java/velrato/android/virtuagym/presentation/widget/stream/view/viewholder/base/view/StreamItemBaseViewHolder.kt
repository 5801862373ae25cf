/*
 * Binds one social stream item into a RecyclerView row: the author header with avatar, name, staff
 * badge and report menu, the main text with an optional deeplink span, the like and comment
 * controls, and the posted time. The holder acts as the View of StreamItemBasePresenter. bind
 * gives the presenter this holder and the item, then calls refresh. showLiked, showUnliked,
 * revertLikeState and refreshLikeState each store the item they receive, redraw the like state
 * from it and call refresh again. Subclasses can override bind, bindProfileImage, bindMainText and
 * setBottomShadow, and can put their own body into the content frame through setContentView.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.setTypefaceStyle
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.gone

import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.common.presentation.widget.image.RoundedImageView
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.presenter.StreamItemBasePresenter
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

open class StreamItemBaseViewHolder(view: View) : RecyclerView.ViewHolder(view), StreamItemBasePresenter.View {

    /**
     * Set by bind and by each like-state callback; every binding helper reads this field, so
     * calling one of them before bind throws UninitializedPropertyAccessException.
     */
    lateinit var streamItem: StreamItem

    @Inject lateinit var deeplinkHandler: DeeplinkHandler
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var presenter: StreamItemBasePresenter
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var reportPresenter: ReportPresenter

    init {
        // Injection runs in init, so all the lateinit dependencies are filled before the first
        // bind; the component is resolved from the row's own view.
        Injector.getViewComponent(view).injectStreamItemBaseViewHolder(this)
    }

    /**
     * The item is stored first because the helpers called below read this.streamItem rather than
     * the argument, and bindMainText must run before the span step, which decorates the text that
     * bindMainText has just set.
     */
    open fun bind(streamItem: StreamItem) {
        this.streamItem = streamItem

        bindProfileImage()
        // An empty username is shown as "-".
        val usernameText = streamItem.socialUpdate.username.ifEmpty { "-" }
        itemView.findViewById<TextView>(R.id.username).text = usernameText
        if (streamItem.socialUpdate.isStaff) {
            val color = accentColor.color
            val colorDrawable = ColorDrawable(color)
            // Setting alpha 50 out of 255 on the drawable scales the colour's alpha, so an opaque
            // accent colour becomes a faint tint of about 20 percent behind the staff badge.
            colorDrawable.alpha = 50
            itemView.findViewById<BrandAwareTextView>(R.id.staff).backgroundTintList = ColorStateList.valueOf(colorDrawable.color)
            itemView.findViewById<BrandAwareTextView>(R.id.staff).visible()
        } else {
            itemView.findViewById<BrandAwareTextView>(R.id.staff).gone()
        }

        // Report clicks at the top of the cell.
        if (streamItem.socialUpdate.userId != userDetails.localMemberId && streamItem.enableReportAction) {
            itemView.findViewById<ImageView>(R.id.menu_icon).visible()
            itemView.findViewById<ImageView>(R.id.menu_icon).setOnClickDebouncedListener {
                val popup = PopupMenu(itemView.context, itemView.findViewById<ImageView>(R.id.menu_icon))
                popup.menuInflater.inflate(R.menu.menu_report_item, popup.menu)
                popup.menu.findItem(R.id.menu_report).isVisible = true

                popup.setOnMenuItemClickListener {
                    // This reads the holder's field when the menu item is clicked, so the report
                    // always targets the item currently bound, even after the row has been
                    // rebound.
                    val type = if (this.streamItem.socialUpdate.isMessage) {
                        StreamItem.Type.MESSAGE
                    } else {
                        StreamItem.Type.SOCIAL_UPDATE
                    }
                    reportPresenter.report(type.toReportType(), this.streamItem.socialUpdate.id)
                    true
                }
                popup.show()
            }
        } else {
            itemView.findViewById<ImageView>(R.id.menu_icon).gone()
        }

        bindMainText()
        val socialUpdate = streamItem.socialUpdate
        val clickableText = socialUpdate.highlightedText ?: ""
        val url = socialUpdate.url

        val uri = url?.let { Uri.parse(it) }
        val fullPath = uri?.path
        // A URL counts only when its path starts with one of DeeplinkHandler.supportedPaths, which
        // is a prefix test. A null URL or a URL with no path gives no link.
        val isRegisteredUri = fullPath != null && DeeplinkHandler.supportedPaths.any { fullPath.startsWith(it) }

        if (isRegisteredUri) {
            // The link is added only for users without coaching features; for the others the text
            // stays plain.
            if (!userDetails.hasCoachingFeatures) {
                // Enable the clickable text link feature.
                val mainTextView = itemView.findViewById<TextView>(R.id.stream_main_text)
                val clickableColor = accentColor.color

                val clickSpan = ClickSpan(object : ClickSpan.OnClickListener {
                    override fun onClick() {
                        // The captured url string is parsed again at tap time and passed to the
                        // deeplink handler.
                        deeplinkHandler.handleDeeplink(Uri.parse(url))
                    }
                })

                val declarationSpan = clickSpan

                val sourceText = mainTextView.text
                val targetString = sourceText.toString()
                // indexOf finds only the first occurrence. For example, with the main text "Join
                // my class today" and the highlighted text "class", the position is 8 and the end
                // is 13, so both spans cover [8, 13).
                val substringPosition = targetString.indexOf(clickableText)
                val appendedSubstringLength = clickableText.length + substringPosition

                if (-1 != substringPosition) {
                    // A Spannable already held by the TextView is decorated in place; any other
                    // text is copied into a SpannableString, which must then be set back on the
                    // view so that the spans show.
                    if (sourceText is Spannable) {
                        sourceText.setSpan(declarationSpan, substringPosition, appendedSubstringLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        sourceText.setSpan(ForegroundColorSpan(clickableColor), substringPosition, appendedSubstringLength, 0)
                    } else {
                        val spannable = SpannableString.valueOf(sourceText)
                        spannable.setSpan(declarationSpan, substringPosition, appendedSubstringLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannable.setSpan(ForegroundColorSpan(clickableColor), substringPosition, appendedSubstringLength, 0)
                        mainTextView.text = spannable
                    }

                    // ClickSpan only receives taps through a LinkMovementMethod, which is
                    // installed once and then kept on the view.
                    if (mainTextView.movementMethod !is LinkMovementMethod) {
                        val method = LinkMovementMethod.getInstance()
                        mainTextView.movementMethod = method
                    }
                }
            }
        }

        // This uses a duration of 0, so a rebound row jumps straight to its liked or unliked state
        // instead of playing an animation.
        resetLikeAnimation()
        // The comment count and its touch area show only when the item has comments and the likers
        // view is not shown.
        if (streamItem.socialUpdate.hasComments && !streamItem.showLikers) {
            itemView.findViewById<ImageView>(R.id.comment_icon).visible()
            itemView.findViewById<View>(R.id.comment_touch_area).visible()
            itemView.findViewById<TextView>(R.id.number_of_comments).visible()
            itemView.findViewById<TextView>(R.id.number_of_comments).text = streamItem.socialUpdate.commentCount.toString()
        } else {
            itemView.findViewById<ImageView>(R.id.comment_icon).gone()
            itemView.findViewById<View>(R.id.comment_touch_area).gone()
            itemView.findViewById<TextView>(R.id.number_of_comments).gone()
        }
        if (!streamItem.enableItemClick) {
            itemView.findViewById<Space>(R.id.bottom_spacing).gone()
        } else {
            itemView.findViewById<Space>(R.id.bottom_spacing).visible()
        }
        // When item clicks are turned off, the card is disabled instead of having its listener
        // removed, so a listener from an earlier bind cannot fire.
        if (streamItem.enableItemClick) {
            itemView.findViewById<View>(R.id.card).isEnabled = true
            itemView.findViewById<View>(R.id.card).setOnClickListener {
                presenter.showDetails()
            }
        } else {
            itemView.findViewById<View>(R.id.card).isEnabled = false
        }
        // The like and comment touch areas are wired on every bind; the comment area's listener
        // stays attached even while the area is gone.
        itemView.findViewById<View>(R.id.like_touch_area).setOnClickListener { presenter.toggleLiked() }
        itemView.findViewById<View>(R.id.comment_touch_area).setOnClickListener { presenter.showDetails() }
        // Profile, name and likers taps need all three conditions: no coaching features, a club
        // that does not hide user profiles, and profile clicks enabled on the item.
        if (!userDetails.hasCoachingFeatures
                && !clubFeatures.hidesUserProfiles()
                && streamItem.enableProfileClick) {
            itemView.findViewById<RoundedImageView>(R.id.user_profile_image).setOnClickListener { presenter.showProfile() }
            itemView.findViewById<TextView>(R.id.username).setOnClickListener { presenter.showProfile() }
            itemView.findViewById<TextView>(R.id.likers_button).setOnClickListener {
                presenter.showLikers()
            }
        } else {
            // Unclickable again, so their taps reach the card as on a new holder.
            for (id in intArrayOf(R.id.user_profile_image, R.id.username, R.id.likers_button)) {
                itemView.findViewById<View>(id).setOnClickListener(null)
                itemView.findViewById<View>(id).isClickable = false
            }
        }

        // The view and the item are assigned before refresh, so that the presenter works on this
        // row rather than on a previous item.
        presenter.view = this
        presenter.streamItem = streamItem
        // postedTimestamp is in seconds and is converted to milliseconds, so a value of 1000
        // becomes 1,000,000 ms. A minimum resolution of 0 lets the text be as fine-grained as
        // seconds.
        val time = DateUtils.getRelativeTimeSpanString(streamItem.socialUpdate.postedTimestamp * 1000L,
                System.currentTimeMillis(), 0L).toString()
        presenter.view.setPostedTime(time)
        presenter.refresh()
    }

    open fun setBottomShadow(itemCount: Int) {
        // Only the last row hides its shadow; with 5 items, only adapter position 4 hides it.
        if (adapterPosition == itemCount - 1) {
            itemView.findViewById<View>(R.id.bottom_shadow).gone()
        } else {
            itemView.findViewById<View>(R.id.bottom_shadow).visible()
        }
    }

    /**
     * The like indicator is snapped to the item's current liked flag, and the count is then
     * refreshed from the same item.
     */
    fun resetLikeAnimation() {
        if (streamItem.socialUpdate.isLiked) {
            animateLikeShow(0)
        } else {
            animateLikeHide(0)
        }
        bindLikesCount()
    }

    /**
     * Any earlier child is removed, so the content frame holds exactly one view.
     */
    fun setContentView(contentView: View) {
        itemView.findViewById<FrameLayout>(R.id.content).removeAllViews()
        itemView.findViewById<FrameLayout>(R.id.content).addView(contentView)
    }

    override fun showLikers() {
        itemView.findViewById<TextView>(R.id.likers_button).visible()
    }

    override fun hideLikers() {
        itemView.findViewById<TextView>(R.id.likers_button).gone()
    }

    override fun setLikersText(likersNames: String) {
        itemView.findViewById<TextView>(R.id.likers_button).text = likersNames
    }

    override fun setPostedTime(postedTimeText: String) {
        itemView.findViewById<TextView>(R.id.posted_time).text = postedTimeText
    }

    override fun showLikeError() {
        Toast.makeText(itemView.context, R.string.social_error_cant_like, Toast.LENGTH_SHORT).show()
    }

    /**
     * The new item is stored before redrawing because bindLikesCount reads the field. A 160 ms
     * animation plays here, while revertLikeState and refreshLikeState snap with a duration of 0.
     */
    override fun showUnliked(streamItem: StreamItem) {
        this.streamItem = streamItem

        animateLikeHide(160)
        bindLikesCount()
        presenter.refresh()
    }

    override fun showLiked(streamItem: StreamItem) {
        this.streamItem = streamItem

        animateLikeShow(160)
        bindLikesCount()
        presenter.refresh()
    }

    override fun revertLikeState(streamItem: StreamItem) {
        this.streamItem = streamItem

        resetLikeAnimation()
        presenter.refresh()
    }

    override fun refreshLikeState(streamItem: StreamItem) {
        this.streamItem = streamItem

        resetLikeAnimation()
        presenter.refresh()
    }

    override fun showUnlikeError() {
        Toast.makeText(itemView.context, R.string.social_error_cant_unlike, Toast.LENGTH_SHORT).show()
    }

    open fun bindProfileImage() {
        val builder = imageLoader.loadThumb(streamItem.socialUpdate.avatarPath, ImageQualityPath.ACTIVITY_STREAM_THUMB_64_64)
        builder.centerCrop()
        builder.into(itemView.findViewById<RoundedImageView>(R.id.user_profile_image))
    }

    fun animateLikeShow(animationDuration: Long) {
        itemView.findViewById<BrandAwareImageView>(R.id.state_liked).clearAnimation()
        // The overshoot interpolator with tension 4 makes the icon grow past full size before
        // settling at a scale of 1.
        itemView.findViewById<BrandAwareImageView>(R.id.state_liked).animate().setInterpolator(OvershootInterpolator(4.0f)).scaleX(1.0f).scaleY(1.0f).duration = animationDuration
    }

    fun animateLikeHide(animationDuration: Long) {
        itemView.findViewById<BrandAwareImageView>(R.id.state_liked).clearAnimation()
        // The icon shrinks with an accelerating curve down to a scale of 0, which leaves it
        // invisible but still laid out.
        itemView.findViewById<BrandAwareImageView>(R.id.state_liked).animate().setInterpolator(AccelerateInterpolator(1.2f)).scaleX(0.0f).scaleY(0.0f).duration = animationDuration
    }

    /**
     * Because this when is used as an expression, it must cover every StreamItem.Type, so a new
     * type needs a branch here.
     */
    private fun StreamItem.Type.toReportType() = when (this) {
        StreamItem.Type.MESSAGE -> ReportPresenter.Type.MESSAGE
        StreamItem.Type.SOCIAL_UPDATE -> ReportPresenter.Type.UPDATE
    }

    open fun bindMainText() {
        val mainText = streamItem.socialUpdate.mainText
        val length = mainText.length

        val mainTextView = itemView.findViewById<TextView>(R.id.stream_main_text)

        val maxLines = 0
        mainTextView.setTypefaceStyle(maxLines)

        // Empty text hides the view; otherwise the item's main text replaces whatever the view
        // held before.
        if (length > 0) {
            mainTextView.visible()

            mainTextView.text = mainText
        } else {
            mainTextView.gone()
        }
    }

    /**
     * The like count is shown as a plain integer with no abbreviation.
     */
    fun bindLikesCount() {
        itemView.findViewById<TextView>(R.id.number_of_likes).text = streamItem.socialUpdate.likeCount.toString()
    }

    companion object
}
