/*
 * Builds the progress screen as tabs over a ViewPager. The metrics page is always first, and a
 * body composition page is added second only when the club feature is on. Injection must run
 * before the feature check reads clubFeatures. An intent flag can open the second tab at start.
 */
package velrato.android.virtuagym.presentation.screen.progress.overview.view

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.progress.overview.metrics.view.ProgressMetricsFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.BodyCompositionFragment
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The user's progress: the body metrics and, where the club offers it, the body composition.
 */
class ProgressOverviewActivity : BaseActivity() {

    @Inject
    lateinit var clubFeatures: ClubFeatures

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_progress_overview)
        Injector.getActivityComponent(this).injectProgressOverviewActivity(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        supportActionBar?.setTitle(R.string.progress)

        // Each page pairs a tab title resource with its fragment, and the order of the list is the
        // order of the tabs.
        val pages = mutableListOf<Pair<Int, Fragment>>(R.string.progress to ProgressMetricsFragment())
        if (clubFeatures.isBodyCompositionEnabled()) {
            pages.add(R.string.body_composition_tab to BodyCompositionFragment())
        }

        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state; the other pages stay started.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = pages.size
            override fun getItem(position: Int): Fragment = pages[position].second
            override fun getPageTitle(position: Int): CharSequence = getString(pages[position].first)
        }
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(viewPager)

        // The pages.size check keeps index 1 valid. When body composition is off, the flag is
        // ignored and the metrics tab stays selected.
        if (intent.getBooleanExtra("extra_show_body_composition_on_start", false) && pages.size > 1) {
            viewPager.currentItem = 1
        }
    }

    override fun finish() {
        super.finish()
        // overridePendingTransition must come right after finish to take effect as the exit
        // animation.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }
}
