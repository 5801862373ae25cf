/*
 * A RelativeLayout that inflates a front/back body picker, passes touches on its touch image to
 * the injected presenter, and implements the presenter's view callbacks. On construction it
 * injects the presenter, wires the touch image and rotate button, and registers itself as the
 * presenter's view. It then fills the presenter's colour, key, name and image caches unless both
 * image arrays are already set. Showing a side updates presenter.isFrontView, switches the
 * ViewAnimator page and swaps the touch image, so the colours the presenter samples come from the
 * matching side.
 */
package velrato.android.ui.activity.presentation.widget.musclegroup.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ViewAnimator
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.widget.musclegroup.presenter.SelectMuscleGroupPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class RotatingSelectMuscleGroupView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), SelectMuscleGroupPresenter.MuscleGroupView {

    @Inject
    lateinit var presenter: SelectMuscleGroupPresenter

    /**
     * Must be set through setMuscleGroupClickedListener before the first completed tap, because
     * getMuscleGroupClickedListener reads it and an unset lateinit throws.
     */
    lateinit var muscleClickedListener: SelectMuscleGroupPresenter.MuscleGroupClickedListener

    /**
     * Zero-indexed position of the back of the flipped view.
     */
    val backPageIndex = 1

    init {
        // Injection has to run first, since every later step in this block uses presenter.
        InjectorActivityUI.viewComponent(this).injectRotatingSelectMuscleGroupView(this)

        View.inflate(context, R.layout.widget_select_musclegroups, this)

        val touchView = findCachedView(R.id.touch) as ImageView
        touchView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Passing null makes the presenter use its own isFrontView, which showFrontSide
                // and showBackSide keep in step.
                return presenter.onTouch(v, event, null)
            }
        })

        val rotateView = findCachedView(R.id.button_rotate) as BrandAwareImageView
        (rotateView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The flag is toggled first; showFrontSide or showBackSide then sets it to the
                // same value again and changes the page and touch image.
                presenter.isFrontView = !presenter.isFrontView
                if (presenter.isFrontView) {
                    presenter.view.showFrontSide()
                } else {
                    presenter.view.showBackSide()
                }
            }
        }))

        // Set before the caches load and before any touch can arrive, because onTouch and
        // selectMuscleGroup call back into it.
        presenter.view = this

        // When both image arrays are already present, loading is skipped so the lists and maps are
        // not filled a second time.
        if (presenter.frontImages == null || presenter.backImages == null) {
            // Keys are added to frontKeys and backKeys in resource order, which must match the
            // order of the image arrays loaded below, because highlights are looked up by index.
            presenter.loadMuscleGroups(R.array.musclegroup_colours_front, null, presenter.frontKeys, presenter.frontColourToKey)
            presenter.loadMuscleGroups(R.array.musclegroup_colours_back, null, presenter.backKeys, presenter.backColourToKey)

            val muscleGroupKeys = presenter.resourceRetriever.getStringArray(R.array.musclegroup_keys)
            val muscleGroupNames = presenter.resourceRetriever.getStringArray(R.array.musclegroup_names)

            // Keys and names are paired by index, so their lengths must be equal; for example, 12
            // keys and 11 names throw here.
            if (muscleGroupKeys.size != muscleGroupNames.size) {
                throw IllegalArgumentException(
                        "Arrays must be same size (keys: ${muscleGroupKeys.size}, values:${muscleGroupNames.size})")
            }

            for (i in muscleGroupKeys.indices) {
                presenter.muscleGroupNames.put(muscleGroupKeys[i], muscleGroupNames[i])
            }

            presenter.frontImages = presenter.resourceRetriever.getTypedArray(R.array.musclegroup_images_front)
            presenter.backImages = presenter.resourceRetriever.getTypedArray(R.array.musclegroups_images_back)
        }
    }

    override fun showBackSide() {
        presenter.isFrontView = false
        val animator = findCachedView(R.id.animator) as ViewAnimator
        // Page 1 of the animator shows the back and page 0 shows the front.
        animator.displayedChild = backPageIndex
        val touchView = findCachedView(R.id.touch) as ImageView
        // The touch image decides which colours the presenter samples, so it must match the side
        // whose colour table the presenter uses.
        touchView.setImageResource(R.drawable.man_back_touch)
    }

    override fun showFrontSide() {
        presenter.isFrontView = true
        val animator = findCachedView(R.id.animator) as ViewAnimator
        animator.displayedChild = 0
        val touchView = findCachedView(R.id.touch) as ImageView
        touchView.setImageResource(R.drawable.man_front_touch)
    }

    override fun disableAnimation() {
        val animator = findCachedView(R.id.animator) as ViewAnimator
        // Turns off the animation of the first view; the presenter calls this just before an
        // automatic side change.
        animator.setAnimateFirstView(false)
    }

    override fun getMuscleGroupClickedListener(): SelectMuscleGroupPresenter.MuscleGroupClickedListener {
        return muscleClickedListener
    }

    override fun setBackHighlightDrawable(highlightDrawable: Drawable?) {
        val iv = findCachedView(R.id.highlight_back) as BrandAwareImageView
        iv.setImageDrawable(highlightDrawable)
    }

    override fun setFrontHighlightDrawable(highlightDrawable: Drawable?) {
        val iv = findCachedView(R.id.highlight_front) as BrandAwareImageView
        iv.setImageDrawable(highlightDrawable)
    }

    fun setMuscleGroupClickedListener(muscleGroupClickedListener: SelectMuscleGroupPresenter.MuscleGroupClickedListener) {
        muscleClickedListener = muscleGroupClickedListener
    }

    /* Implementation of findViewById with cache */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Creates the map on first use; an id whose lookup finds nothing gets null from the map and is
     * looked up again on the next call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!!.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }
}
