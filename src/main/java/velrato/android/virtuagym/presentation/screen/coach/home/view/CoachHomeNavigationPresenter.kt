/*
 * Builds the coach home's three bottom tabs: clients, library and account. Each tab has a new
 * fragment, a title string used both as label and as title, an icon taken from the activity, and
 * fade in and fade out animations. The tabs are handed to the view. The guard on navigationItems
 * means later resumes keep the same fragments instead of creating new ones. It also turns a
 * contact picked from the phone's contacts into a prefilled add-client screen, read off the main
 * thread.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.view

import android.net.Uri
import androidx.core.content.ContextCompat
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import rx.Single
import velrato.android.common.data.contact.ContactDetailsOnSubscribe
import velrato.android.common.data.contact.ContactRetriever
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.home.account.view.CoachHomeAccountFragment
import velrato.android.virtuagym.presentation.screen.coach.home.clients.view.CoachHomeClientListFragment
import velrato.android.virtuagym.presentation.screen.coach.home.library.view.CoachHomeLibraryFragment
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The coach home's tabs: clients, library and account.
 */
class CoachHomeNavigationPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var contactRetriever: ContactRetriever

    lateinit var view: View

    var navigationItems = listOf<BottomNavigationItem>()

    interface View {
        fun resetTabs()
        fun finishActivity()
        fun collapseFabMenu()
        fun selectFirstTab()
        fun selectLastTab()
        fun resetToFirstTab()
        fun showNavigationItems(items: List<BottomNavigationItem>)
        fun isFabMenuOpen(): Boolean
        fun setCurrentTab(tab: Int)
        fun isFirstTabSelected(): Boolean
    }

    /**
     * The tabs are built once, on the first resume.
     */
    fun onViewResumed() {
        // An empty list means the tabs have not been built yet. After the first build, every later
        // resume returns here, which keeps the fragment instances and their state.
        if (navigationItems.isNotEmpty()) {
            return
        }
        // The drawables are loaded with navigator.activity as their context, so the Navigator's
        // activity must be available before the first resume.
        val context = navigator.activity
        navigationItems = listOf(
                BottomNavigationItem(CoachHomeClientListFragment(), resourceRetriever.getString(R.string.clients),
                        ContextCompat.getDrawable(context, R.drawable.ic_clients), resourceRetriever.getString(R.string.clients),
                        R.anim.activity_fade_in, R.anim.activity_fade_out),
                BottomNavigationItem(CoachHomeLibraryFragment(), resourceRetriever.getString(R.string.library),
                        ContextCompat.getDrawable(context, R.drawable.ic_library), resourceRetriever.getString(R.string.library),
                        R.anim.activity_fade_in, R.anim.activity_fade_out),
                BottomNavigationItem(CoachHomeAccountFragment(), resourceRetriever.getString(R.string.account),
                        ContextCompat.getDrawable(context, R.drawable.ic_account), resourceRetriever.getString(R.string.account),
                        R.anim.activity_fade_in, R.anim.activity_fade_out)
        )
        view.showNavigationItems(navigationItems)
    }

    /**
     * A picked phone contact prefills a new client: its name, phone, e-mail, address and birthday.
     */
    fun onActivityContactPickerResult(contactUri: Uri) {
        // The resolver is taken from the current activity on every call, before the contact is
        // read.
        contactRetriever.contentResolver = navigator.activity.contentResolver
        // The contact is read on the io scheduler and the add-client screen opens on the main
        // thread. Errors are dropped by the empty handler, so a failed read opens nothing.
        Single.create(ContactDetailsOnSubscribe<ContactRetriever.ContactDetails>(contactRetriever, contactUri)).subscribeOnIoObserveOnMain()
                .subscribe({ details -> navigator.openAddClient(details) }, { _ -> })
    }
}
