/*
 * Hosts a two-tab search screen with a member page and a group page. onCreate inflates the layout,
 * injects the presenter, and pushes search bar text into a shared query stream. It then sets up
 * the pager and tabs and registers itself as the presenter's view. Each resume subscribes to group
 * and user click events. When the screen was started for a result, the clicked item is serialized
 * to JSON and returned with a per-type code; otherwise the navigator opens its detail page. Pause
 * drops those subscriptions again.
 */
package velrato.android.virtuagym.presentation.screen.socialsearch.view

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import velrato.android.common.extensions.addSystemTopPadding
import velrato.android.common.extensions.addNavigationBarMargin
import com.google.gson.Gson
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.fab.BrandAwareFab
import velrato.android.common.presentation.widget.search.SearchBar
import velrato.android.common.presentation.widget.tab.BrandAwareTabLayout
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.socialsearch.SocialSearchBus
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.SearchGroupsBus
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.model.SearchGroupsItem
import velrato.android.virtuagym.presentation.screen.socialsearch.model.SocialSearchType
import velrato.android.virtuagym.presentation.screen.socialsearch.presenter.SocialSearchPresenter
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class SocialSearchActivity : BaseActivity(), SocialSearchPresenter.SocialSearchView {

    @Inject
    lateinit var presenter: SocialSearchPresenter

    override fun isStartedForResult(): Boolean {
        return intent.getBooleanExtra(EXTRA_IS_STARTED_FOR_RESULT, false)
    }

    /**
     * Reuses the launching intent as the result data, so its other extras go back to the caller
     * too. The result code tells the caller the item kind: 601 for a member, 602 for a group.
     */
    override fun returnItemResult(itemJson: String, resultCode: Int) {
        intent.putExtra(EXTRA_SOCIAL_SEARCH_ITEM, itemJson)
        setResult(resultCode, intent)
        finish()
    }

    override fun finish() {
        super.finish()
        // Runs on every finish, including the one triggered by returnItemResult, so both exit
        // paths get the same slide-out animation.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_social_search)
        // Must run before the presenter is used at the end of onCreate, because presenter is a
        // lateinit field that this call fills.
        Injector.getActivityComponent(this).injectSocialSearchActivity(this)

        val searchBar = findViewById<SearchBar>(R.id.search_bar)
        searchBar.setOnQueryTextChangedListener(object : SearchBar.OnQueryTextChangedListener {
            // A null query is sent as an empty string, so subscribers of the stream never receive
            // null.
            override fun onQueryTextChanged(searchQuery: String?) = SocialSearchBus.sOnQueryChangedObservable.onNext(searchQuery ?: "")
        })

        val toolbar = findViewById<BrandAwareToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setTitle(R.string.search)
        displayBackArrow(toolbar)

        toolbar.addSystemTopPadding()
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        val container = findViewById<ConstraintLayout>(R.id.screen_container)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, container)

        val pager = findViewById<ViewPager>(R.id.pager)
        // The flag defaults to false when the launching intent does not carry it.
        pager.adapter = SocialSearchPageAdapter(this, supportFragmentManager, intent.getBooleanExtra(EXTRA_SHOW_ONLY_GROUPS_ALLOWED_TO_POST, false ))
        val tabLayout = findViewById<BrandAwareTabLayout>(R.id.tab_layout)
        tabLayout.setupWithViewPager(pager)

        // Callers must supply this extra: a missing value makes the cast to the non-null type
        // throw. Indexes 0 and 1 match the adapter's member and group pages.
        val selectedTab = intent.getSerializableExtra(EXTRA_SELECTED_TAB) as SocialSearchType
        if(selectedTab == SocialSearchType.MEMBER) {
            pager.currentItem = 0
        } else if (selectedTab == SocialSearchType.GROUP) {
            pager.currentItem = 1
        }

        val fab = findViewById<BrandAwareFab>(R.id.fab)
        fab.setOnClickListener { searchBar.reveal(true) }
        fab.addNavigationBarMargin()

        presenter.view = this
    }

    override fun onPause() {
        super.onPause()
        // clear() unsubscribes the children but keeps the composite usable, so onResume can add
        // fresh subscriptions to it.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume and removed on pause, so one handler is active at a time and
        // clicks while paused are not handled here.
        presenter.subscriptions.add(presenter.searchGroupsBus.subscribe(SearchGroupsBus.sSearchGroupsItemClickedObservable) { item ->
            if(presenter.view.isStartedForResult()) {
                val gson = Gson()
                // The event is cast to SearchGroupsItem; an event of another type would throw
                // ClassCastException.
                val itemJson = gson.toJson(item as SearchGroupsItem)
                presenter.view.returnItemResult(itemJson, REQUEST_CODE_GROUP)
            } else {
                presenter.navigator.openGroupDetail((item as SearchGroupsItem).remoteId)
            }
        })

        presenter.subscriptions.add(presenter.userListBus.subscribeOnItemClicked { item ->
            if(presenter.view.isStartedForResult()) {
                val gson = Gson()
                // Same pattern as the group handler, but the result code marks the JSON as a
                // member item.
                val itemJson = gson.toJson(item as UserListItem)
                presenter.view.returnItemResult(itemJson, REQUEST_CODE_MEMBER)
            } else {
                presenter.navigator.openUserProfile((item as UserListItem).remoteId)
            }
        })

        // Logged on every resume, so coming back from an opened profile or group counts as another
        // screen view.
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.SOCIAL_SEARCH)
    }

    companion object {
        const val REQUEST_CODE_MEMBER = 601
        const val REQUEST_CODE_GROUP = 602

        const val EXTRA_IS_STARTED_FOR_RESULT = "extra_is_started_for_result"
        const val EXTRA_SOCIAL_SEARCH_ITEM = "extra_social_search_item"
        const val EXTRA_SHOW_ONLY_GROUPS_ALLOWED_TO_POST = "extra_show_only_groups_allowed_to_post"
        const val EXTRA_SELECTED_TAB = "extra_selected_tab"
    }
}
