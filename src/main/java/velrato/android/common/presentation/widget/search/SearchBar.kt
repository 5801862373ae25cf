/*
 * A card-shaped search field that opens and closes with a circular reveal and passes every edit of
 * its text to one query listener. The constructor inflates the layout, injects the colour and
 * dimension helpers, tints the two icons and wires up the text field and the cancel icon.
 * reveal(true) shows the card, focuses the field and raises the keyboard. The cancel icon and Back
 * both clear the text and call reveal(false), which shrinks the card away and then tells the
 * closed listener.
 */
package velrato.android.common.presentation.widget.search

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import velrato.android.common.extensions.tint

import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

class SearchBar(context: Context, attrs: AttributeSet) : CardView(context, attrs), View.OnClickListener {

    interface OnQueryTextChangedListener {
        fun onQueryTextChanged(searchQuery: String?)
    }

    interface SearchBarClosedListener {
        fun onSearchBarClosed()
    }

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var dimensionConverter: DimensionConverter

    /**
     * Each field holds at most one listener, and the setters replace any earlier one; while a
     * field is null its events are dropped.
     */
    private var queryTextChangedListener: OnQueryTextChangedListener? = null
    private var searchBarClosedListener: SearchBarClosedListener? = null

    fun hideKeyboard() {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(windowToken, 0)
    }

    fun reveal(show: Boolean) {
        // Don't play reveal animation, if search bar is already visible.
        if (show && visibility == View.VISIBLE) {
            findViewById<EditText>(R.id.search)!!.requestFocus()
            showKeyboard()
            return
        }

        val width = width
        // The circle is centred 72 dp from the left edge and halfway down, and its radius runs
        // between 0 and the width: a 1080 × 168 px bar animates around (dpToPx(72), 84) between
        // radius 0 and 1080.
        val animator = ViewAnimationUtils.createCircularReveal(this, dimensionConverter.dpToPx(72f), height / 2, if (show) 0f else width.toFloat(), if (show)
            width.toFloat()
        else
            0f)
        if (show) {
            // The view must be visible before the animation starts, or the growing circle would
            // not be drawn.
            visibility = View.VISIBLE
        } else {
            if (animator != null) {
                // Going GONE waits for the animation to end, so the shrinking circle stays on
                // screen while it plays.
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        visibility = View.GONE
                        searchBarClosedListener?.onSearchBarClosed()
                    }
                })
            } else {
                visibility = View.GONE
            }
        }

        animator?.start()

        if (show) {
            findViewById<EditText>(R.id.search)!!.requestFocus()
            showKeyboard()
        } else {
            hideKeyboard()
        }
    }

    fun showKeyboard() {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(findViewById<EditText>(R.id.search), InputMethodManager.SHOW_FORCED)
    }

    override fun onClick(v: View) {
        if (v == findViewById<View>(R.id.cancel_search)) {
            // Clearing the text fires the text watcher, so the query listener receives an empty
            // string before the bar closes.
            findViewById<EditText>(R.id.search)!!.setText("")
            reveal(false)
        }
    }

    fun setInitialSearchQueryState(searchQuery: String) {
        visibility = View.VISIBLE
        // No animation is played here, and setText fires the text watcher, so a query listener set
        // beforehand receives this query at once.
        findViewById<EditText>(R.id.search).setText(searchQuery)
    }

    fun setOnQueryTextChangedListener(queryTextChangedListener: OnQueryTextChangedListener) {
        this.queryTextChangedListener = queryTextChangedListener
    }

    fun setSearchBarClosedListener(searchBarClosedListener: SearchBarClosedListener) {
        this.searchBarClosedListener = searchBarClosedListener
    }

    companion object {}

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_search_bar, this)
        // Injection must run before the tint and elevation steps below, which read primaryColor
        // and dimensionConverter.
        CommonInjector.getViewComponent(this).injectSearchBar(this)

        val close = ContextCompat.getDrawable(context, R.drawable.ic_clear_white_24dp)
        val search = ContextCompat.getDrawable(context, R.drawable.ic_search_24dp)

        // Mutating gives each drawable its own state, so tinting it here does not recolour the
        // same icon where it is shown elsewhere.
        close!!.mutate()
        search!!.mutate()

        findViewById<ImageView>(R.id.cancel_search)!!.setImageDrawable(close)
        findViewById<ImageView>(R.id.start_search)!!.setImageDrawable(search)

        findViewById<ImageView>(R.id.cancel_search)!!.drawable.tint(primaryColor.color)
        findViewById<ImageView>(R.id.start_search)!!.drawable.tint(
                primaryColor.color)

        elevation = dimensionConverter.dpToPx(5f).toFloat()

        findViewById<EditText>(R.id.search)!!.setOnEditorActionListener { v, actionId, _ ->
            val handled: Boolean

            // The search key only closes the keyboard, because the text watcher has already
            // delivered the query.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard()
                handled = true
            } else {
                handled = false
            }
            handled
        }


        findViewById<EditText>(R.id.search)!!.setOnKeyListener { v, keyCode, event ->
            var isHandled = false
            // While the bar is visible, Back is consumed on both key-down and key-up, but the
            // close runs only on key-up, so it happens once.
            if (keyCode == KeyEvent.KEYCODE_BACK && visibility == View.VISIBLE) {
                if (event.action == KeyEvent.ACTION_UP) {
                    hideKeyboard()
                    findViewById<EditText>(R.id.search)!!.setText("")
                    reveal(false)
                }
                isHandled = true
            }
            isHandled
        }

        findViewById<EditText>(R.id.search)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // This runs for every change, including changes made by setText, and passes the
                // full current text.
                queryTextChangedListener?.onQueryTextChanged(s.toString())
            }

            override fun afterTextChanged(s: Editable) {}
        })

        findViewById<ImageView>(R.id.cancel_search)!!.setOnClickListener(this)
    }
}
