package velrato.android.virtuagym.presentation.widget.explore

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * One tile of an explore card: an image with a title below it.
 */
class ExploreItemView(context: Context, title: String?, onClick: () -> Unit) : LinearLayout(context) {

    val image: ImageView

    init {
        inflate(context, R.layout.view_explore_item, this)
        findViewById<TextView>(R.id.explore_item_title).text = title ?: ""
        image = findViewById(R.id.explore_item_image)
        setOnClickListener { onClick() }
    }
}
