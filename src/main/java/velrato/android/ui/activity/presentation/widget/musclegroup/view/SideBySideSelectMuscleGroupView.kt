/*
 * A LinearLayout version of the presenter's view that shows the front and back at once. Because of
 * that, the side-switching and animation callbacks do nothing, and only the two highlight image
 * views and the click listener are served. @JvmOverloads generates the one-, two- and
 * three-argument constructors that Android uses when it builds views from code or XML. View
 * lookups go through a per-instance cache keyed by id.
 */
package velrato.android.ui.activity.presentation.widget.musclegroup.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import velrato.android.ui.activity.presentation.widget.musclegroup.presenter.SelectMuscleGroupPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class SideBySideSelectMuscleGroupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), SelectMuscleGroupPresenter.MuscleGroupView {

    @Inject
    lateinit var presenter: SelectMuscleGroupPresenter

    /**
     * Must be set through setMuscleGroupClickedListener before the presenter reports a completed
     * tap, because reading an unset lateinit throws.
     */
    lateinit var muscleClickedListener: SelectMuscleGroupPresenter.MuscleGroupClickedListener



    /**
     * Both sides are always visible, so the presenter's automatic side switch has nothing to
     * change here.
     */
    override fun showBackSide() {
        /* No-op */
    }

    override fun showFrontSide() {
        /* No-op */
    }

    override fun disableAnimation() {
        /* No-op */
    }

    override fun getMuscleGroupClickedListener(): SelectMuscleGroupPresenter.MuscleGroupClickedListener {
        return muscleClickedListener
    }

    override fun setBackHighlightDrawable(highlightDrawable: Drawable?) {
        // The highlight for a back-only selection is shown here while the front highlight is
        // cleared, with no page change needed.
        val iv = findCachedView(R.id.highlight_back) as ImageView
        iv.setImageDrawable(highlightDrawable)
    }

    override fun setFrontHighlightDrawable(highlightDrawable: Drawable?) {
        val iv = findCachedView(R.id.highlight_front) as ImageView
        iv.setImageDrawable(highlightDrawable)
    }

    fun setMuscleGroupClickedListener(muscleGroupClickedListener: SelectMuscleGroupPresenter.MuscleGroupClickedListener) {
        muscleClickedListener = muscleGroupClickedListener
    }

    /* Implementation of findViewById with cache */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Views that are found are kept by id; a lookup that finds nothing is not remembered and is
     * retried on the next call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        var view: View? = viewCache!!.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }
}
