/*
 * Builds a base card widget from one layout: a title, a framed content area, an optional top
 * action, an overflow menu and an action card placed below. Subclasses supply the content through
 * initContent, refreshContent and isContentVisible. Construction inflates the layout and injects
 * before calling initContent, then hides the whole view if isContentVisible is false.
 * updateVisibility repeats that check later and calls onPromotionShown each time the view turns
 * visible. showPromotion swaps the card for a promotion panel, restoreCardState brings the card
 * back, and child views are looked up once and kept in viewCache by id.
 */
package velrato.android.common.presentation.widget.card.base

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import velrato.android.common.extensions.Helpers

import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.virtuagym.pro.nextlevelme.R

import java.util.HashMap

import javax.inject.Inject

abstract class BaseCardView : ConstraintLayout {

    /**
     * Set by the injection call in init; because it is lateinit, reading it before that call
     * throws.
     */
    @Inject lateinit var accentColor: AccentColor

    /**
     * Created only by showBottomActionCard; bottomActionCard reports null until then.
     */
    private lateinit var actionCard: ActionCard
    /**
     * Not assigned in this class; doubleButtonBottomActionCard reports null until a subclass
     * assigns it.
     */
    protected lateinit var doubleButtonActionCard: DoubleButtonActionCard
    /**
     * The three promotion fields are set together on the first showPromotion call, so checking
     * promotionHolder alone tells whether the other two exist.
     */
    private lateinit var promotionHolder: View
    private lateinit var promotionImage: ImageView
    private lateinit var promotionText: TextView

    /**
     * Receives the index of the picked entry within the items array passed to setOverflowMenu.
     */
    interface OnOverflowClickedListener {
        fun onItemSelected(position: Int)
    }

    /**
     * Both constructors run the same init.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    /** The action card below the card, or null before showBottomActionCard created it. */
    val bottomActionCard: ActionCard?
        get() = if (::actionCard.isInitialized) actionCard else null

    /** The two-button action card below the card, or null before it was created. */
    val doubleButtonBottomActionCard: DoubleButtonActionCard?
        get() = if (::doubleButtonActionCard.isInitialized) doubleButtonActionCard else null

    /**
     * The label exists from inflation on, whether the top action is currently shown or hidden.
     */
    fun getTopActionTextView(): BrandAwareTextView {
        return findCachedView(R.id.top_action_text) as BrandAwareTextView
    }

    /**
     * Called from init while the superclass constructor runs, so subclass property initializers
     * have not run yet; accentColor is already injected by then.
     */
    abstract fun initContent()
    /**
     * Called by updateVisibility on every call where content is visible, including the call that
     * makes the view visible.
     */
    abstract fun refreshContent()
    abstract fun isContentVisible(): Boolean

    /**
     * Filled lazily by findCachedView; entries are never removed.
     */
    protected var viewCache: HashMap<Int, View>? = null

    /**
     * Calls findViewById() and caches the result per id for later lookups.
     */
    open fun findCachedView(id: Int): View {
        // The map is created on the first lookup. A repeated id then returns the stored view
        // without another search: card, for example, is searched once even though init and several
        // setters look it up.
        viewCache = viewCache ?: HashMap()
        return viewCache!![id] ?: findViewById<View>(id).also {
            viewCache!![id] = it
        }
    }

    open fun onPromotionShown() {}

    /**
     * Order matters: every lookup needs the inflated layout, and injection comes before
     * initContent so accentColor is set when it runs. The card stays non-clickable until
     * setCardClickListener is called, and clipToOutline keeps children inside the content frame's
     * outline.
     */
    fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.widget_base_card, this, true)
        CommonInjector.getViewComponent(this).injectBaseCardView(this)
        initContent()
        (findCachedView(R.id.card) as CardView).isClickable = false
        (findCachedView(R.id.content) as FrameLayout).clipToOutline = true
        if (isContentVisible()) {
            onPromotionShown()
        } else {
            Helpers.gone(this)
        }
    }

    /**
     * Acts only on changes. If content is visible and the view was GONE or INVISIBLE, the view is
     * shown and onPromotionShown fires once; if it was already VISIBLE, only refreshContent runs.
     * If content is not visible, a VISIBLE view is set gone, a hidden view is left as it is, and
     * no refresh happens.
     */
    fun updateVisibility() {
        if (isContentVisible()) {
            if (visibility != View.VISIBLE) {
                Helpers.visible(this)
                onPromotionShown()
            }
            refreshContent()
        } else if (visibility == View.VISIBLE) {
            Helpers.gone(this)
        }
    }

    /**
     * Clears the listener and the clickable flag that setCardClickListener set, which returns the
     * card to its state after init.
     */
    fun disableCardClick() {
        (findCachedView(R.id.card) as CardView).setOnClickListener(null)
        (findCachedView(R.id.card) as CardView).isClickable = false
    }

    /**
     * A null or empty array makes the icon invisible, so it keeps its layout space. Otherwise a
     * click opens the item dialog; with three items, the listener receives 0, 1 or 2.
     */
    fun setOverflowMenu(items: Array<String>?, listener: OnOverflowClickedListener) {
        if (items == null || items.isEmpty()) {
            Helpers.invisible(findCachedView(R.id.overflow_menu) as BrandAwareImageView)
        } else {
            Helpers.visible(findCachedView(R.id.overflow_menu) as BrandAwareImageView)
            (findCachedView(R.id.overflow_menu) as BrandAwareImageView).setOnClickListener(
                    OnOverflowClickListener(items, listener)
            )
        }
    }

    fun showPromotion(imageResId: Int, textResId: Int, clickListener: View.OnClickListener?) {
        // A ViewStub can be inflated only once, so it is inflated on the first call and the stored
        // views are reused afterwards.
        if (!::promotionHolder.isInitialized) {
            promotionHolder = (findViewById<ViewStub>(R.id.promotion_stub)).inflate()
            promotionImage = promotionHolder.findViewById(R.id.promotion_content_image)
            promotionText = promotionHolder.findViewById(R.id.promotion_content_text)
        }
        promotionImage.setImageDrawable(ContextCompat.getDrawable(context, imageResId))
        promotionText.setText(textResId)
        // Without a listener, the text instead gets a keyline1 bottom padding.
        if (clickListener != null) {
            promotionHolder.setOnClickListener(clickListener)
        } else {
            promotionText.setPadding(promotionText.paddingLeft, promotionText.paddingTop, promotionText.paddingRight,
                    resources.getDimension(R.dimen.keyline1).toInt())
        }
        // The panel sits under card_title, spans the parent and is pinned to its bottom, with
        // keyline1 margins on the left, right and bottom.
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        params.topToBottom = (findCachedView(R.id.card_title) as TextView).id
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        val keyline1 = resources.getDimensionPixelSize(R.dimen.keyline1)
        params.setMargins(keyline1, 0, keyline1, keyline1)
        promotionHolder.layoutParams = params
        Helpers.visible(promotionHolder)
        // Hiding the card and the top action is undone by restoreCardState.
        Helpers.gone(findCachedView(R.id.card) as CardView)
        hideTopAction()
    }

    /**
     * Attaching a listener to top_button is what later lets restoreCardState decide to show the
     * top action again.
     */
    fun setTopAction(title: String, clickListener: View.OnClickListener) {
        (findCachedView(R.id.top_action_text) as BrandAwareTextView).text = title
        findCachedView(R.id.top_button).setOnClickListener(clickListener)
        showTopAction()
    }

    /**
     * The action card is created on the first call and added to root_view below the card. Later
     * calls only pass the existing one to visible, and getBottomActionCard() returns null before the
     * first call.
     */
    fun showBottomActionCard() {
        if (::actionCard.isInitialized) {
            Helpers.visible(actionCard)
        } else {
            actionCard = ActionCard(context)
            // The translation from base_card_action_card_tanslation_y shifts the new card away
            // from its constrained spot below card; it is added to root_view, not inside the card.
            actionCard.translationY = resources.getDimension(R.dimen.base_card_action_card_tanslation_y)
            val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            params.topToBottom = (findCachedView(R.id.card) as CardView).id
            ((findCachedView(R.id.root_view)) as ConstraintLayout).addView(actionCard, params)
        }
    }

    /**
     * The label and top_button are always shown or hidden together, here and in hideTopAction.
     */
    fun showTopAction() {
        Helpers.visible(findCachedView(R.id.top_action_text) as BrandAwareTextView)
        Helpers.visible(findCachedView(R.id.top_button))
    }

    fun hideTopAction() {
        Helpers.gone(findCachedView(R.id.top_action_text) as BrandAwareTextView)
        Helpers.gone(findCachedView(R.id.top_button))
    }

    /**
     * The promotion panel is hidden only if it was ever inflated. The top action returns only if
     * top_button has a click listener, which setTopAction attaches.
     */
    fun restoreCardState() {
        if (::promotionHolder.isInitialized) {
            Helpers.gone(promotionHolder)
        }
        Helpers.visible(findCachedView(R.id.card) as CardView)
        if (findCachedView(R.id.top_button).hasOnClickListeners()) {
            showTopAction()
        } else {
            hideTopAction()
        }
    }

    fun setCardClickListener(clickListener: (view: View) -> Unit) {
        // Clicks go through Helpers' debounced listener; clickable is then set because init leaves
        // the card non-clickable.
        Helpers.setOnClickDebouncedListener(findCachedView(R.id.card) as CardView, clickListener)
        (findCachedView(R.id.card) as CardView).isClickable = true
    }

    /**
     * After the call, the content frame holds just the given view.
     */
    fun setContentView(view: View) {
        (findCachedView(R.id.content) as FrameLayout).removeAllViews()
        (findCachedView(R.id.content) as FrameLayout).addView(view)
    }

    /**
     * A non-null title, even an empty one, is shown and shifts the card up by content_spacing;
     * null hides the title and resets the shift to 0.
     */
    fun setTitle(title: String?) {
        (findCachedView(R.id.card_title) as TextView).text = title
        if (title != null) {
            (findCachedView(R.id.card) as CardView).translationY = -resources.getDimension(R.dimen.content_spacing)
            Helpers.visible(findCachedView(R.id.card_title) as TextView)
        } else {
            (findCachedView(R.id.card) as CardView).translationY = 0f
            Helpers.gone(findCachedView(R.id.card_title) as TextView)
        }
    }

    /** Fills widget_list_card's list with one text row a name, and shows the card. */
    protected fun showListRows(names: List<String>) {
        // Looked up directly rather than through the cache. Old rows are removed first, so a
        // repeat call replaces rather than appends; an empty list leaves no rows but still shows
        // the view.
        val list = findViewById<LinearLayout>(R.id.card_list)
        list.removeAllViews()
        names.forEach { name ->
            list.addView(TextView(context).apply {
                text = name
                // setPadding takes pixels, so each row gets 8 px above and below.
                setPadding(0, 8, 0, 8)
            })
        }
        Helpers.visible(this)
    }

    /**
     * Holds the items and listener from the setOverflowMenu call that created it.
     */
    inner class OnOverflowClickListener(
            val menuItems: Array<String>,
            val listener: OnOverflowClickedListener
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            val builder = AlertDialog.Builder(context)
            // The dialog is dismissed before the listener runs, and which is the index into
            // menuItems.
            builder.setItems(menuItems) { dialog, which ->
                dialog.dismiss()
                listener.onItemSelected(which)
            }
            builder.show()
        }

    }

}
