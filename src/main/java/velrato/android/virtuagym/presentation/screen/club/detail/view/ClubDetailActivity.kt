/*
 * Acts as the presenter's view for one club's detail screen: the presenter drives it through the
 * show and hide callbacks, which set data on or toggle the visibility of single widgets. onCreate
 * wires the presenter, then takes the club from the intent extra or, when there is none, loads the
 * current club from the presenter's repository and hands the mapped result to
 * ClubDetailItemLoadedHandler. The loader is shown only on that second path. The load's
 * subscription lives in the presenter and is cleared on destroy. The menu's visibility is kept in
 * a field so that a rebuilt menu picks it up.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain

import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItem
import velrato.android.virtuagym.presentation.screen.club.detail.presenter.ClubDetailItemLoadedHandler
import velrato.android.virtuagym.presentation.screen.club.detail.presenter.ClubDetailPresenter
import velrato.android.virtuagym.presentation.screen.club.detail.presenter.ClubToDetailItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.location.ClubLocationItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.openinghours.ClubOpeninghoursItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.services.ClubDetailServiceItemViewHolder
import velrato.android.virtuagym.presentation.screen.club.detail.view.services.ClubServicesItem
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_club_detail.*

/**
 * The club's contact details, opening hours, location and services. Opened with a club item (from
 * the club finder) or without one, for the user's current club.
 */
class ClubDetailActivity : BaseActivity(), ClubDetailPresenter.View {

    @Inject lateinit var presenter: ClubDetailPresenter

    // Starts false, so the switch-club item stays hidden until the presenter asks for it.
    private var menuVisible = false

    // Read from the intent on every access. The cast yields null both when the extra is missing
    // and when it holds another type, and either case sends onCreate down the path that loads the
    // current club.
    override val item: ClubDetailItem?
        get() = intent.getSerializableExtra("extra_club_id") as? ClubDetailItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_detail)
        // Injection comes before any use of presenter below; touching the lateinit field earlier
        // would throw.
        Injector.getActivityComponent(this).injectClubDetailActivity(this)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        // The presenter gets its view before either load path runs, so it has a view by the time
        // the item reaches it.
        presenter.view = this
        join_button.setOnClickListener { presenter.joinClub() }

        // item is a computed property, so it is copied to a local for the null check to
        // smart-cast.
        val detailItem = item
        if (detailItem != null) {
            ClubDetailItemLoadedHandler(presenter).invoke(detailItem)
        } else {
            showLoading()
            // Added to the presenter's subscriptions so that onDestroy can cancel a load still in
            // flight.
            presenter.subscriptions.add(presenter.clubRepository.selectCurrentClub()
                .map(ClubToDetailItem(presenter))
                .subscribeOnIoObserveOnMain()
                .subscribeLoggingErrors {
                    // The loader is hidden before the loaded item is handed on, pairing with
                    // showLoading above.
                    hideLoading()
                    ClubDetailItemLoadedHandler(presenter).invoke(it)
                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending current-club load so its result does not reach a destroyed activity.
        // clear, unlike unsubscribe, leaves the composite usable.
        presenter.subscriptions.clear()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_club_detail, menu)
        // menuVisible may have been set by setMenuVisible before the menu existed. The safe call
        // tolerates a menu resource without the switch item.
        menu.findItem(R.id.menu_switch_club)?.isVisible = menuVisible
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_switch_club) {
            // Reported as consumed; every other item goes to the base class.
            presenter.navigator.openClubSwitcher()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showLoading() {
        loader.visible()
    }

    override fun hideLoading() {
        loader.gone()
    }

    override fun showContactName(contact: ClubContactItem) {
        club_name_header.setData(contact)
    }

    override fun showContactInfo(contact: ClubContactItem) {
        contact_card.setData(contact)
    }

    override fun showOpeningHoursSection() {
        openinghours_card.visible()
    }

    override fun showOpeningHours(item: ClubOpeninghoursItem) {
        openinghours_card.setData(item)
    }

    override fun hideOpeningHours() {
        openinghours_card.gone()
    }

    override fun showLocationSection() {
        location_card.visible()
    }

    override fun showLocation(item: ClubLocationItem) {
        location_card.setData(item)
    }

    override fun hideLocation() {
        location_card.gone()
    }

    override fun showServicesSection() {
        services_list.visible()
    }

    override fun showServices(item: ClubServicesItem) {
        // A new layout manager and adapter are installed on each call, replacing those from any
        // earlier call. The adapter reads the given item directly.
        services_list.layoutManager = LinearLayoutManager(this)
        services_list.adapter = object : RecyclerView.Adapter<ClubDetailServiceItemViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ClubDetailServiceItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_holder_club_service_item, parent, false)
            )

            override fun onBindViewHolder(holder: ClubDetailServiceItemViewHolder, position: Int) =
                holder.bind(item.services[position])

            // An empty services list gives zero rows, while the list keeps whatever visibility the
            // presenter last gave it.
            override fun getItemCount() = item.services.size
        }
    }

    override fun hideServices() {
        services_list.gone()
    }

    override fun showJoinButton() {
        // The status text is always set, but this method only ever shows the button. A null
        // clubDetailItem counts as locked, because null == false is false.
        membership_status.setText(R.string.not_a_member)
        // Only a club opened unlocked (from the club finder) can be joined.
        if (presenter.clubDetailItem?.isLocked == false) join_button.visible()
    }

    override fun showLeaveButton() {
        membership_status.setText(R.string.member)
        join_button.gone()
    }

    override fun showErrorMessage(errorMessage: String) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
    }

    override fun setMenuVisible(shouldShowMenu: Boolean) {
        // Stored first, because invalidateOptionsMenu leads to onCreateOptionsMenu running again,
        // and that reads this field.
        menuVisible = shouldShowMenu
        invalidateOptionsMenu()
    }

    /**
     * The club finder passes the club item, any other screen opens the current club.
     */
    override fun isFromPrideRel(): Boolean = intent.getBooleanExtra("extra_is_from_club_switcher", false)
}
