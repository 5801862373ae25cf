/*
 * Builds a titled content card by inflating widget_content_base into this ConstraintLayout,
 * injecting dependencies, and then asking the subclass through setupViews and shouldShowContent
 * whether to show the card or mark it gone. Later, refresh repeats that check, makes a hidden
 * widget visible again and pulls new data through updateContent. A promotion block is inflated on
 * first use and takes the place of the content container, and the top action is hidden or restored
 * along with it. All view lookups by id go through a per-instance cache.
 */
package velrato.android.common.presentation.widget.contentwidget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import velrato.android.common.extensions.Helpers
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Base for widgets that display a block of content with a title, an optional top action and optional promotion content.
 */
abstract class ContentBaseWidget : ConstraintLayout {

    /**
     * Filled by the injector during initView, so reading it earlier throws because the property is
     * still uninitialized.
     */
    @Inject lateinit var accentColor: AccentColor

    /**
     * The view that will hold the content widget's promotion image and promotion text.
     */
    lateinit var promotionHolder: View

    /**
     * Assigned together with promotionHolder on the first showPromotionContent call, and only the
     * holder's initialization is checked.
     */
    lateinit var promotionImage: ImageView

    lateinit var promotionText: TextView

    /**
     * Runs from the two-argument constructor before initView, which means before inflation and
     * injection and before the subclass's own property initializers.
     */
    open fun setAttributes(attributeSet: AttributeSet) {}

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        setAttributes(attributeSet)
        initView(context)
    }

    /**
     * The layout must be inflated before setupViews so that subclasses can find their views, and
     * injection must also happen before shouldShowContent reads injected fields.
     */
    open fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.widget_content_base, this, true)
        CommonInjector.getViewComponent(this).injectContentBaseWidget(this)
        this.setupViews()

        if (shouldShowContent()) {
            onContentShown()
        } else {
            Helpers.gone(this)
        }
    }

    open fun onContentShown() {}

    /**
     * Does nothing when shouldShowContent is false, and it never hides a widget that is already
     * visible. onContentShown fires only on the change from not visible to visible, while
     * updateContent runs on every call that passes the check.
     */
    fun refresh() {
        if (shouldShowContent()) {
            if (this.visibility != VISIBLE) {
                Helpers.visible(this)
                onContentShown()
            }
            updateContent()
        }
    }

    abstract fun shouldShowContent(): Boolean

    abstract fun setupViews()

    abstract fun updateContent()

    /**
     * Removes the padding of the content container.
     */
    fun clearContentPadding() {
        (findCachedView(R.id.content) as FrameLayout).setPadding(0, 0, 0, 0)
    }

    /**
     * Reuses the views inflated from the stub on later calls. A null listener adds keyline1 bottom
     * padding to the text instead, but a listener set by an earlier call stays on the holder.
     */
    fun showPromotionContent(imageResourceId: Int, promotionTextResourceId: Int, clickListener: View.OnClickListener?, showActionButton: Boolean) {
        if (!::promotionHolder.isInitialized) {
            promotionHolder = (findViewById(R.id.promotion_stub) as ViewStub).inflate()
            promotionImage = promotionHolder.findViewById(R.id.promotion_content_image) as ImageView
            promotionText = promotionHolder.findViewById(R.id.promotion_content_text) as TextView
        }

        promotionImage.setImageDrawable(ContextCompat.getDrawable(context, imageResourceId))
        promotionText.setText(promotionTextResourceId)

        clickListener?.let {
            promotionHolder.setOnClickListener(it)
        } ?: run {
            promotionText.setPadding(this.promotionText.paddingLeft,
                this.promotionText.paddingTop,
                promotionText.paddingRight,
                resources.getDimension(R.dimen.keyline1).toInt()
            )
        }

        // These layout params place the holder under the title, stretch it across the width and
        // pin it to the bottom, with keyline1 margins on the left, right and bottom sides.
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.topToBottom = findCachedView(R.id.content_title).id
        // 0 equals ConstraintLayout's PARENT_ID, so these constraints attach to the parent's
        // edges.
        layoutParams.leftToLeft = 0
        layoutParams.rightToRight = 0
        layoutParams.bottomToBottom = 0

        val keyline1 = resources.getDimensionPixelSize(R.dimen.keyline1)
        layoutParams.setMargins(keyline1, 0, keyline1, keyline1)

        promotionHolder.layoutParams = layoutParams

        Helpers.visible(promotionHolder)
        Helpers.gone(findCachedView(R.id.content) as FrameLayout)

        // A true value leaves the top action as it was, so this call does not make a hidden action
        // visible.
        if (!showActionButton) {
            hideTopAction()
        }
    }
    /**
     * Hides the label and the button, but their click listener stays attached, which later lets
     * hidePromotionContent restore them.
     */
    fun hideTopAction() {
        Helpers.gone(findCachedView(R.id.top_action_text) as BrandAwareTextView)
        Helpers.gone(findCachedView(R.id.top_button))
    }

    /**
     * Both the label and the button are made visible, so calling this after showPromotionContent
     * brings the action back.
     */
    fun setTopAction(@StringRes textResourceId: Int, clickListener: View.OnClickListener) {
        (findCachedView(R.id.top_action_text) as BrandAwareTextView).setText(textResourceId)
        findCachedView(R.id.top_button).setOnClickListener(clickListener)

        Helpers.visible(findCachedView(R.id.top_action_text) as BrandAwareTextView)
        Helpers.visible(findCachedView(R.id.top_button))
    }

    /**
     * Show an action button on the widget with the given text.
     */
    fun setTopActionText(text: String, clickListener: View.OnClickListener) {
        (findCachedView(R.id.top_action_text) as BrandAwareTextView).text = text
        findCachedView(R.id.top_button).setOnClickListener(clickListener)

        Helpers.visible(findCachedView(R.id.top_action_text) as BrandAwareTextView)
        Helpers.visible(findCachedView(R.id.top_button))
    }

    /**
     * Brings back the content container, and shows the top action again only if the button has a
     * click listener, which setTopAction or setTopActionText attach.
     */
    fun hidePromotionContent() {
        if (::promotionHolder.isInitialized) {
            Helpers.gone(promotionHolder)
        }

        Helpers.visible(findCachedView(R.id.content) as FrameLayout)
        // If the top button has any click listeners, we need to show it again
        if (findCachedView(R.id.top_button).hasOnClickListeners()) {
            Helpers.visible(findCachedView(R.id.top_action_text) as BrandAwareTextView)
            Helpers.visible(findCachedView(R.id.top_button))
        } else {
            hideTopAction()
        }
    }

    /**
     * Replaces any earlier child, so the container holds at most one view set through here.
     */
    fun setContentView(contentView: View) {
        (findCachedView(R.id.content) as FrameLayout).removeAllViews()
        (findCachedView(R.id.content) as FrameLayout).addView(contentView)
    }

    fun setTitle(@StringRes titleResourceId: Int) {
        (findCachedView(R.id.content_title) as TextView).setText(titleResourceId)
        Helpers.visible(findCachedView(R.id.content_title) as TextView)
    }

    fun setTitle(title: String) {
        (findCachedView(R.id.content_title) as TextView).text = title
        Helpers.visible(findCachedView(R.id.content_title) as TextView)
    }

    interface OnImageMenuClickedListener {
        fun onImageMenuClicked(resId: Int)
    }

    /**
     * Entries are never removed, so each id keeps returning the first view found for it for the
     * widget's lifetime.
     */
    val viewCache = HashMap<Int, View>()
    protected fun findCachedView(id: Int): View {

        val cached = viewCache[id]
        if (cached != null) {
            return cached
        }
        val view = findViewById<View>(id)
        viewCache.put(id, view)
        return view
    }
}
