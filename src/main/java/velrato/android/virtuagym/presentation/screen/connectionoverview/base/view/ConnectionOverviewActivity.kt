/*
 * Shows the user's device and service connections (NeoHealth wearables and Google Fit) as a list
 * and turns taps, toggles and info clicks into calls on the presenter and its NeoHealth and Google
 * Fit sub-presenters. Each change ends in presenter.loadConnections(), which pushes a fresh list
 * back through showItems. onResume subscribes to three event buses that also trigger a reload, and
 * onPause clears those subscriptions along with the visible rows' own subscriptions, so each
 * pause/resume cycle holds one set of them. onCreate must inject before touching the presenter and
 * must attach the view before the first load.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view

import velrato.android.virtuagym.domain.googlefit.GoogleFitInteractor
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import app.prefs.AppHelpers
import velrato.android.common.extensions.elevateHeaderOnScroll
import velrato.android.common.extensions.addSystemTopPadding
import velrato.android.common.extensions.addNavigationBarPaddingNoClip
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGoServiceBus
import velrato.android.features.neohealth.domain.model.jstyle.device.one.NeoHealthOneServiceBus
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter.ConnectionOverviewPresenter
import velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit.model.GoogleFitConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.NeoHealthBus
import velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.model.NeoHealthConnectionListItem
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.BLEDeviceScannerDialog
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_connection_overview.*
import javax.inject.Inject

class ConnectionOverviewActivity : BaseActivity(), ConnectionOverviewPresenter.View {

    companion object;

    @Inject
    lateinit var presenter: ConnectionOverviewPresenter

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var dialogFactory: DialogFactory

    /**
     * Assigned in onCreate; onPause reads adapter.itemCount, so it relies on onCreate having
     * completed.
     */
    lateinit var adapter: ConnectionOverviewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connection_overview)
        // Injection must come before any use of the lateinit fields below; reading presenter,
        // dialogFactory or externalActionHandler earlier throws
        // UninitializedPropertyAccessException.
        Injector.getActivityComponent(this).injectConnectionOverviewActivity(this)
        setSupportActionBar(toolbar)
        // The !! holds because setSupportActionBar(toolbar) was just called with a non-null
        // toolbar.
        supportActionBar!!.setTitle(R.string.my_devices)
        displayBackArrow(toolbar)
        toolbar.addSystemTopPadding()
        connection_list.elevateHeaderOnScroll(toolbar)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)
        connection_list.layoutManager = LinearLayoutManager(this)
        val spaceMargin = resources.getDimension(R.dimen.content_spacing)
        // getDimension returns a float and toInt truncates, so a spacing of 16.5 px becomes 16 px
        // between rows.
        connection_list.addItemDecoration(VerticalSpaceItemDecoration(spaceMargin.toInt()))
        // Every callback branches on the item's runtime type; item types that no branch matches
        // are ignored.
        adapter = ConnectionOverviewAdapter(object : ConnectionOverviewAdapter.Listener {
            // Tapping a NeoHealth row does the same as selecting it: it starts a BLE scan for that
            // device.
            override fun onItemClicked(item: ConnectionListItem) {
                if (item is NeoHealthConnectionListItem) {
                    presenter.neoHealthConnectionOverviewPresenter.startDeviceScan(item.device)
                }
            }

            override fun onItemSelected(item: ConnectionListItem) {
                if (item is NeoHealthConnectionListItem) {
                    presenter.neoHealthConnectionOverviewPresenter.startDeviceScan(item.device)
                }
            }

            // For NeoHealth this opens the device's buy link; for Google Fit it shows a
            // description prompt.
            override fun onItemInfoClicked(item: ConnectionListItem) {
                if (item is NeoHealthConnectionListItem) {
                    val neoHealthPresenter = presenter.neoHealthConnectionOverviewPresenter
                    val device = item.device
                    try {
                        var url = device.getBuyUrl()
                        // Affiliate clubs get their shop query carried over: a buy url "A" and a
                        // shop link "B?ref=7" give "A?ref=7", and "A?x=1" gives "A?x=1&ref=7".
                        if (neoHealthPresenter.clubFeatures.isNeoHealthAffiliateClub()) {
                            // Append the query of the affiliate club's shop link to the device's shop url
                            val shopUrl = VelratoAppBase.prefs.sharedPreferences.getString(
                                "primary_club.neo_health_affiliate_club_shop_link",
                                null
                            )!!
                            // Index 1 is the text after the first '?' and before any second one; a
                            // shop link without '?', a missing pref or a null buy url throws and
                            // lands in the catch below.
                            val query = shopUrl.split("?").toTypedArray()[1]
                            url = if (url!!.contains("?")) {
                                "$url&$query"
                            } else {
                                "$url?$query"
                            }
                        }
                        neoHealthPresenter.view.openUrl(url!!)
                    } catch (e: Exception) {
                        // Any failure is only logged, and then no url is opened.
                        Logger.log(e)
                    }
                } else if (item is GoogleFitConnectionListItem) {
                    AppHelpers.showPromptDialog(
                        R.string.google_fit_name,
                        presenter.googleFitConnectionOverviewPresenter.dialogFactory,
                        R.string.google_fit_description_v2
                    )
                }
            }

            override fun onItemChecked(item: ConnectionListItem, isChecked: Boolean) {
                if (item is NeoHealthConnectionListItem) {
                    // An unsupported device never gets a permission request or disconnect; the
                    // user sees a dialog and the list is rebuilt from presenter state.
                    if (item.device.isSupported()) {
                        val neoHealthPresenter = presenter.neoHealthConnectionOverviewPresenter
                        val device = item.device
                        if (isChecked) {
                            // Turning a device on first asks for both location permissions; the
                            // scan starts only inside the requester's callback.
                            val permissions = arrayOf(
                                "android.permission.ACCESS_COARSE_LOCATION",
                                "android.permission.ACCESS_FINE_LOCATION"
                            )
                            neoHealthPresenter.permissionRequester.requestPermissions(permissions) {
                                neoHealthPresenter.startDeviceScan(device)
                            }
                        } else {
                            // Turning a device off clears its stored connection data, chosen by
                            // the position of its model in the enum.
                            val model = neoHealthPresenter.model
                            // Ordinals of NeoHealthDevice.Model: 0 One, 1 Go, 2 Onyx, 3 Pulse
                            when (device.getModel()?.ordinal) {
                                0 -> {
                                    val oneController = model.neoHealthOneController
                                    // One and Go run a disconnect intent through their service
                                    // controller, then drop the stored name, MAC address and last
                                    // sync time.
                                    oneController.context.startService(oneController.createDisconnectIntent())
                                    AppHelpers.removePref(VelratoAppBase.prefs.sharedPreferences, "device.neo_health_one.name")
                                    AppHelpers.removePref(VelratoAppBase.prefs.sharedPreferences, "device.neo_health_one.mac_address")
                                    AppHelpers.removePref(VelratoAppBase.prefs.sharedPreferences, "device.neo_health_one.last_sync")
                                }
                                1 -> {
                                    val goController = model.neoHealthGoController
                                    goController.context.startService(goController.createDisconnectIntent())
                                    AppHelpers.removePref(VelratoAppBase.prefs.sharedPreferences, "device.neo_health_go.name")
                                    AppHelpers.removePref(VelratoAppBase.prefs.sharedPreferences, "device.neo_health_go.mac_address")
                                    AppHelpers.removePref(VelratoAppBase.prefs.sharedPreferences, "device.neo_health_go.last_sync")
                                }
                                2 -> {
                                    // Onyx keys are written as null rather than removed, and for
                                    // Pulse only the MAC address key is removed.
                                    AppHelpers.putString(VelratoAppBase.prefs.sharedPreferences, "device.neo_health_onyx.name", null)
                                    AppHelpers.putString(VelratoAppBase.prefs.sharedPreferences, "device.neo_health_onyx.mac_address", null)
                                }
                                3 -> {
                                    AppHelpers.removePref(VelratoAppBase.prefs.sharedPreferences, "device.neo_health_pulse.mac_address")
                                }
                            }
                        }
                        if (isChecked) {
                            presenter.loadConnections()
                        } else {
                            // Handler() binds to the main thread's looper here, so the reload runs
                            // on the main thread 200 ms later, after the disconnect intent has
                            // been handed to the service.
                            Handler().postDelayed({ presenter.loadConnections() }, 200L)
                        }
                    } else {
                        presenter.view.showDialog(R.string.unable_to_connect, R.string.error_need_ble_support_to_connect)
                        presenter.loadConnections()
                    }
                } else if (item is GoogleFitConnectionListItem) {
                    val googleFitPresenter = presenter.googleFitConnectionOverviewPresenter
                    if (isChecked) {
                        // On connect success the list reloads through this activity's
                        // loadConnections; disconnect events are ignored.
                        googleFitPresenter.googleFitInteractor.connect(object : GoogleFitInteractor.Listener {
                            override fun onConnected() = googleFitPresenter.view.loadConnections()
                            override fun onDisconnected() {}
                        })
                    } else {
                        googleFitPresenter.googleFitInteractor.disconnect()
                    }
                    // A delayed reload runs in both directions, separate from the one fired by
                    // onConnected.
                    Handler().postDelayed({ presenter.loadConnections() }, 200L)
                }
            }

            override fun onTipDismissed(item: ConnectionListItem) {
                if (item is GoogleFitConnectionListItem) {
                    // Only Google Fit rows store a dismissed tip; once the flag is false it stays
                    // false.
                    AppHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, "google_fit.tip_enabled", false)
                }
            }
        })
        connection_list.adapter = adapter
        connection_list.addNavigationBarPaddingNoClip()
        // The view must be attached before loadConnections so the presenter can call showItems;
        // the sub-presenters get their view right after.
        presenter.view = this
        presenter.loadConnections()
        presenter.googleFitConnectionOverviewPresenter.view = this
        presenter.neoHealthConnectionOverviewPresenter.view = this
    }

    public override fun onPause() {
        super.onPause()
        // findViewHolderForAdapterPosition returns null for rows that are off screen, so only
        // bound, laid-out holders have their subscriptions cleared.
        for (i in 0 until adapter.itemCount) {
            val holder = connection_list.findViewHolderForAdapterPosition(i) as ConnectionOverviewAdapter.ViewHolder?
            holder?.let {
                holder.subscriptions.clear()
            }
        }
        // These cleared subscriptions include the bus subscriptions that onResume adds, so
        // resuming again does not stack duplicate listeners.
        presenter.subscriptions.clear()
        presenter.googleFitConnectionOverviewPresenter.subscriptions.clear()
    }

    /**
     * Each bus event (scanner dialog cancelled, NeoHealth One sync finished, NeoHealth Go sync)
     * reloads the list, and one extra reload runs on every resume.
     */
    override fun onResume() {
        super.onResume()
        presenter.subscriptions.add(
            presenter.neoHealthBus.subscribe(NeoHealthBus.scannerDialogCancelledObservable) {
                presenter.loadConnections()
            }
        )
        presenter.subscriptions.add(
            presenter.neoHealthOneServiceBus.subscribe(NeoHealthOneServiceBus.syncFinishedObservable) {
                presenter.loadConnections()
            }
        )
        presenter.subscriptions.add(
            presenter.neoHealthGoServiceBus.subscribe(NeoHealthGoServiceBus.syncSubject) {
                presenter.loadConnections()
            }
        )
        presenter.loadConnections()
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.CONNECTION_OVERVIEW)
    }

    override fun showScannerDialog(scannerDialog: BLEDeviceScannerDialog) {
        scannerDialog.show()
    }

    /**
     * The list is replaced whole, and the adapter redraws every row.
     */
    override fun showItems(listItems: List<ConnectionListItem>) {
        adapter.items = listItems
        adapter.notifyDataSetChanged()
    }

    /**
     * Shows an informational prompt through the AppHelpers helper; the sub-presenters reach it
     * through presenter.view.
     */
    override fun showDialog(titleResId: Int, messageResId: Int) {
        AppHelpers.showPromptDialog(titleResId, dialogFactory, messageResId)
    }

    /**
     * Builds the prompt straight from the injected factory instead of going through AppHelpers.
     */
    override fun showErrorDialog(titleResId: Int, messageResId: Int) {
        dialogFactory.createPromptDialogFromResIds(titleResId, messageResId).show()
    }

    override fun openUrl(url: String) {
        externalActionHandler.openUrl(url)
    }

    /**
     * Lets the sub-presenters, which only hold this view, trigger a reload on the parent
     * presenter.
     */
    override fun loadConnections() {
        presenter.loadConnections()
    }

    /**
     * The exit animation is set after super.finish() so it replaces the default transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request and result codes are passed on; the Intent data is not forwarded to the
        // Google Fit interactor.
        presenter.googleFitConnectionOverviewPresenter.googleFitInteractor.onActivityResult(requestCode, resultCode)
    }
}
