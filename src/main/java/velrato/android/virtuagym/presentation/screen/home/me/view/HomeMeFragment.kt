package velrato.android.virtuagym.presentation.screen.home.me.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import velrato.android.common.extensions.addSystemTopPadding
import android.graphics.Bitmap
import rx.subscriptions.CompositeSubscription
import velrato.android.common.domain.sync.OnSyncFinishedAction
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.me.view.club.AccountClubView
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.ProfilePickerBus
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The Me tab: profile header, club, devices, pro promotion and the user's cards. A request to
 * change the profile picture opens the image picker; the picked picture goes out on the bus.
 */
class HomeMeFragment : Fragment(), BottomNavigationItem.BottomNavItemView {

    @Inject
    lateinit var imagePickerController: ImagePickerController

    @Inject
    lateinit var syncBus: SyncBus

    private val subscriptions = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getFragmentComponent(this).injectHomeMeFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_me, container, false)

    override fun onResume() {
        super.onResume()
        subscriptions.add(ProfilePickerBus.instance.pickProfileImageSubject.subscribe {
            imagePickerController.pickImage(object : ImagePickerController.ActivityStarter {
                override fun startActivityForResult(intent: Intent, requestCode: Int) {
                    this@HomeMeFragment.startActivityForResult(intent, requestCode)
                }
            })
        })
        // Shown again (back from the bell's notifications, or the background; the pager resumes every tab, the one shown is
        // refreshed), the tab's cards show what changed meanwhile; the header's bell counts what a sync brings, as the tab does.
        if (userVisibleHint) refresh()
        subscriptions.add(syncBus.subscribeSyncFinished(object : OnSyncFinishedAction() {
            override fun onSyncMatched() {
                view?.findViewById<BaseCardView>(R.id.me_header)?.updateVisibility()
            }
        }))
    }

    override fun onPause() {
        super.onPause()
        subscriptions.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (imagePickerController.isImageRequest(requestCode)) {
            imagePickerController.onActivityResult(requestCode, resultCode, data, object : ImagePickerController.Listener {
                override fun onBitmapReady(bitmap: Bitmap) {
                    ProfilePickerBus.sNewProfileImagePickedObservable.onNext(bitmap)
                }

                override fun onError() = Unit
            })
        }
    }

    private fun setupToolbar() {
        val toolbar = view?.findViewById<Toolbar>(R.id.toolbar) ?: return
        (activity as AppCompatActivity?)?.setSupportActionBar(toolbar)
        (activity as AppCompatActivity?)?.supportActionBar?.setTitle(R.string.me)
        toolbar.addSystemTopPadding()
    }

    override fun setTitle(title: String) = Unit

    override fun reset() = Unit

    /**
     * Refreshes every card of the tab, and the member's club, which a join or a switch may have changed meanwhile.
     */
    override fun refresh() {
        setupToolbar()
        (activity as BaseActivity?)?.setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        val cards = view?.findViewById<ViewGroup>(R.id.me_cards) ?: return
        cards.findViewById<AccountClubView>(R.id.account_club).presenter.loadClub()
        for (i in 0 until cards.childCount) {
            (cards.getChildAt(i) as? BaseCardView)?.updateVisibility()
        }
    }

    override fun setInAnimation(animation: Int) = Unit

    override fun setOutAnimation(animation: Int) = Unit

    override fun hideView() {
        view?.findViewById<View>(R.id.scroll_view)?.scrollTo(0, 0)
    }
}
