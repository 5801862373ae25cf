/*
 * A vertical layout inflated from view_workout_collection, with a title, an action text and a
 * horizontal RecyclerView of previews backed by adapterCompact. Construction inflates the layout,
 * wires the list, then calls injectDependencies, initActionButton and loadData in that order. The
 * base versions of these do nothing except hide the action. Callers fill the view with
 * setPreviews, title, setTitleClickListener and setActionButton.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.overview.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone

import velrato.android.virtuagym.presentation.adapter.workoutcompact.CompactWorkoutAdapter
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.common.domain.branding.AccentColor
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * A titled, horizontally scrolling row of workout previews with an optional "show all" action.
 * Subclasses load their own data through the hooks run at construction.
 */
open class WorkoutCollectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val adapterCompact = CompactWorkoutAdapter()

    @Inject lateinit var accentColor: AccentColor

    /**
     * Runs when the title or the "show all" action is tapped.
     */
    var clickListener: View.OnClickListener? = null
        /**
         * Only setTitleClickListener assigns it; the listener passed to setActionButton is not
         * stored here.
         */
        private set

    /**
     * Reads and writes the TextView directly, so it works only after init has inflated the layout.
     */
    var title: String
        get() = findViewById<TextView>(R.id.collection_title).text.toString()
        set(value) {
            findViewById<TextView>(R.id.collection_title).text = value
        }

    /**
     * These hooks run in the base constructor, before a subclass's own property initializers, so
     * overrides must not depend on values those initializers set.
     */
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_workout_collection, this, true)
        val list = findViewById<RecyclerView>(R.id.collection_list)
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.adapter = adapterCompact
        injectDependencies()
        initActionButton()
        loadData()
    }

    open fun injectDependencies() {}

    open fun initActionButton() {
        hideShowAll()
    }

    open fun loadData() {}

    fun setPreviews(items: List<WorkoutPreviewListItem>) {
        adapterCompact.setItems(items)
        // Rebinds the whole row each time.
        adapterCompact.notifyDataSetChanged()
    }

    fun setTitleClickListener(onClick: () -> Unit) {
        clickListener = View.OnClickListener { onClick() }
        findViewById<TextView>(R.id.collection_title).setOnClickListener(clickListener)
    }

    fun setActionButton(text: String, listener: View.OnClickListener?) {
        val action = findViewById<TextView>(R.id.collection_action)
        action.text = text
        action.setOnClickListener(listener)
        action.visible()
    }

    fun hideShowAll() {
        findViewById<TextView>(R.id.collection_action).gone()
    }
}
