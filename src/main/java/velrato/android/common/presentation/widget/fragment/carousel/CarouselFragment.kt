/*
 * Keeps three parallel lists set through setPages and binds them to a ViewPager, with one
 * indicator dot per title. If setPages is called before the view exists, it only stores the lists,
 * and onViewCreated applies them. The titles decide the page count; a missing subtitle or
 * background leaves that page's text empty or its image unset.
 */
package velrato.android.common.presentation.widget.fragment.carousel

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * Swipeable pages of a background image with a title and subtitle, with a dot per page.
 */
open class CarouselFragment : Fragment() {

    private var titles: List<String> = emptyList()
    private var subtitles: List<String> = emptyList()
    private var backgrounds: List<Drawable> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_carousel, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reapplies pages stored before the view was created; nothing happens while there are no
        // titles.
        if (titles.isNotEmpty()) setPages(titles, subtitles, backgrounds)
    }

    fun setPages(titles: List<String>, subtitles: List<String>, backgrounds: List<Drawable>) {
        this.titles = titles
        this.subtitles = subtitles
        this.backgrounds = backgrounds
        // Without a view, the lists are only kept for onViewCreated.
        val view = view ?: return
        val pager = view.findViewById<ViewPager>(R.id.carousel_pager)
        pager.adapter = CarouselAdapter()
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showIndicator(position)
        })
        val indicators = view.findViewById<LinearLayout>(R.id.indicator_list)
        // Clears the old dots so repeated calls keep exactly one dot per title.
        indicators.removeAllViews()
        repeat(titles.size) {
            indicators.addView(layoutInflater.inflate(R.layout.view_carousel_indicator, indicators, false))
        }
        // Highlights the first dot, matching the pager's first page.
        showIndicator(0)
    }

    private fun showIndicator(position: Int) {
        val indicators = requireView().findViewById<LinearLayout>(R.id.indicator_list)
        for (i in 0 until indicators.childCount) {
            // The selected dot is fully opaque and the others are at 40%.
            indicators.getChildAt(i).alpha = if (i == position) 1f else 0.4f
        }
    }

    private inner class CarouselAdapter : PagerAdapter() {

        override fun getCount(): Int = titles.size

        /**
         * instantiateItem returns the page view itself as the key, so identity decides which view
         * belongs to a key.
         */
        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = layoutInflater.inflate(R.layout.view_carousel_page, container, false)
            page.findViewById<TextView>(R.id.carousel_title).text = titles[position]
            // If the subtitle list is shorter, the page gets empty text rather than an index
            // error.
            page.findViewById<TextView>(R.id.carousel_subtitle).text = subtitles.getOrNull(position) ?: ""
            backgrounds.getOrNull(position)?.let { page.findViewById<ImageView>(R.id.carousel_background).setImageDrawable(it) }
            container.addView(page)
            return page
        }

        /**
         * Removes the page view that the adapter returned as its key.
         */
        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }
    }
}
