package velrato.android.virtuagym.presentation.screen.coach.home.clients.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The toolbar moves up with the list as it scrolls, at half its speed and at most its own height.
 */
var RecyclerView.parallaxToolbar: View?
    get() = null
    set(toolbar) {
        toolbar ?: return
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                toolbar.translationY = (toolbar.translationY - dy / 2f).coerceIn(-toolbar.height.toFloat(), 0f)
            }
        })
    }
