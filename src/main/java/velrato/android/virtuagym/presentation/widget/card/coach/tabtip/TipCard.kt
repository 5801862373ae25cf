/*
 * A dismissible tip card that starts hidden, is filled and shown by showTip, and fades out when
 * its close button is tapped. Injection runs before inflation because the card's background tint
 * reads the injected primary color. A tap on close notifies the listener from the last showTip
 * call, disables the button and fades the card holder, and the animation listener then hides the
 * whole card. showTip reverses each of those steps, and child views are looked up once by id and
 * kept in a map.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.tabtip

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class TipCard(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    @Inject
    lateinit var primaryColor: PrimaryColor

    init {
        Injector.getViewComponent(this).injectTipCard(this)

        LayoutInflater.from(context).inflate(R.layout.widget_tip_card, this, true)
        getCachedView<ConstraintLayout>(R.id.card).backgroundTintList = ColorStateList.valueOf(primaryColor.color)

        getCachedView<ImageButton>(R.id.close_icon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener.onClose()
                val fadeAnimation = AlphaAnimation(1f, 0f)
                fadeAnimation.duration = TipCard.Companion.FADING_DURATION
                // fillAfter leaves the card holder at zero alpha after the fade, so showTip has to
                // clear the animation before the card can be seen again.
                fadeAnimation.fillAfter = true
                fadeAnimation.setAnimationListener(TipCard.HideCardAnimationListener(this@TipCard))
                getCachedView<ConstraintLayout>(R.id.card_holder).startAnimation(fadeAnimation)
                // Disabling the button stops a second tap during the 160 ms fade from calling
                // onClose again.
                getCachedView<ImageButton>(R.id.close_icon).isClickable = false
            }
        })

        visibility = View.GONE
    }

    fun showTip(title: String, explanation: String, listener: Listener) {
        // Clearing the animation removes the transparent state kept from the last close; without
        // it the card would become visible but stay invisible.
        getCachedView<ConstraintLayout>(R.id.card_holder).clearAnimation()
        getCachedView<ImageButton>(R.id.close_icon).isClickable = true
        visibility = View.VISIBLE

        getCachedView<TextView>(R.id.card_title).text = title
        getCachedView<TextView>(R.id.card_explanation).text = explanation

        this.listener = listener
    }

    fun setPointerPosition(currentPosition: Int, maxPosition: Int) {
        // Positions are counted from 1 onwards, so the left space compensates by one.
        val lpRight = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (maxPosition - currentPosition).toFloat())
        // With currentPosition 2 and maxPosition 4, the right weight is 2 and the left weight is
        // 1, so the pointer sits after one third of the free width. Position 1 puts it flush left,
        // and position maxPosition puts it flush right.
        getCachedView<Space>(R.id.pointer_space_right).layoutParams = lpRight

        val lpLeft = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (currentPosition - 1).toFloat())
        getCachedView<Space>(R.id.pointer_space_left).layoutParams = lpLeft
    }

    companion object {
        private val FADING_DURATION: Long = 160
    }

    private class HideCardAnimationListener(private val card: TipCard) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {

        }

        override fun onAnimationEnd(animation: Animation) {
            // The whole card is hidden, not only the faded holder, so it takes no layout space.
            card.visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation) {

        }
    }

    interface Listener {
        fun onClose()
    }

    private var viewCache: HashMap<Int, View>? = null

    lateinit var listener: Listener

    /**
     * The map is created on first use. A failed lookup is stored as null and retried on the next
     * call. The cast is unchecked, so a wrong type fails where the result is used.
     */
    fun <T : View> getCachedView(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!!.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }

        return view as T
    }
}
