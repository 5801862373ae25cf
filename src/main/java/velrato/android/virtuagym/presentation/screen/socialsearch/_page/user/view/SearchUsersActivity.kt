/*
 * Hosts `SearchUsersFragment` and connects it to the rest of the app. Text typed in the search bar
 * is pushed onto the static `SocialSearchBus` subject, which the fragment's presenter listens to.
 * User clicks arrive through `UserListBus` while the activity is resumed. The
 * `extra_return_user_as_result` intent flag decides whether a click returns the user as JSON to
 * the caller or opens that user's profile.
 */
package velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import velrato.android.common.extensions.addNavigationBarMargin
import com.google.gson.Gson
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.search.SearchBar
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FragmentWrapperActivity
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.socialsearch.SocialSearchBus
import velrato.android.virtuagym.presentation.screen.socialsearch.view.SocialSearchActivity
import velrato.android.virtuagym.presentation.screen.userlist.UserListBus
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_search_users.*
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class SearchUsersActivity : FragmentWrapperActivity() {

    @Inject
    lateinit var socialSearchBus: SocialSearchBus

    @Inject
    lateinit var userListBus: UserListBus

    @Inject
    lateinit var navigator: Navigator

    private val subscriptions = CompositeSubscription()

    override fun getLayoutId(): Int = R.layout.activity_search_users

    override fun createFragment(): Fragment {
        // The same flag drives both following-only mode in the fragment and returning a result on
        // click, so a caller asking for a result sees only followed users. The flag defaults to
        // false.
        val returnUserAsResult = intent.getBooleanExtra("extra_return_user_as_result", false)
        val fragment = SearchUsersFragment()
        val arguments = Bundle().apply {
            putBoolean("extra_search_following_only", returnUserAsResult)
            // Tells the presenter it is inside this wrapper, which enables its screen-view
            // logging.
            putBoolean("extra_is_in_fragment_wrapper", true)
        }
        fragment.arguments = arguments
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fills the injected fields. They are first used in `onResume`, which runs after
        // `onCreate`.
        Injector.getActivityComponent(this).injectSearchUsersActivity(this)

        // The `!!` throws if the theme or layout provides no action bar.
        supportActionBar!!.setTitle(R.string.search)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        search_bar.setOnQueryTextChangedListener(object : SearchBar.OnQueryTextChangedListener {
            override fun onQueryTextChanged(query: String?) {
                // A null text becomes an empty string, so a cleared bar reaches the presenter as
                // an empty query and shows the general no-content text.
                SocialSearchBus.sOnQueryChangedObservable.onNext(query ?: "")
            }
        })

        fab.setOnClickListener {
            search_bar.reveal(true)
        }
        fab.addNavigationBarMargin()
    }

    override fun onPause() {
        super.onPause()
        // Drops the click subscription so clicks are ignored while paused. It also prevents
        // `onResume` from stacking a second subscription.
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()

        subscriptions.add(
                userListBus.subscribeOnItemClicked(Action1 { user ->
                    val shouldReturnUserAsResult = intent.getBooleanExtra("extra_return_user_as_result", false)
                    if (shouldReturnUserAsResult) {
                        // The user is serialized with `Gson`, so the caller has to deserialize the
                        // `extra_social_search_item` string into a matching type.
                        val userAsResult = Gson().toJson(user)
                        val result = Intent().apply { putExtra("extra_social_search_item", userAsResult) }
                        // Callers must check for this result code to pick up the returned user.
                        setResult(SocialSearchActivity.REQUEST_CODE_MEMBER, result)
                        finish()
                    } else {
                        // Outside result mode, a click opens the profile for the user's remote id.
                        navigator.openUserProfile(user.remoteId)
                    }
                })
        )
    }

    companion object
}
