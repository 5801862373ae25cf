/*
 * Unit picker dialog variant with a custom layout that adds a Neo Health banner. Clicking the
 * banner either opens a web page or the in-app connection overview. The choice depends on whether
 * a shop link preference is stored.
 */
package velrato.android.virtuagym.presentation.screen.progress.graphdetail.view

import android.app.Activity
import android.text.TextUtils
import android.widget.LinearLayout
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.widget.dialog.unit.UnitPickerDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class NeoHealthOnyxUnitPickerDialog(activity: Activity) : UnitPickerDialog(activity) {

    override fun getLayoutId() = R.layout.dialog_ok_cancel_neo_health_onyx

    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    override fun initOnClickListeners() {
        super.initOnClickListeners()

        // If the stored link is null or empty, the banner URL opens externally and the dialog
        // stays open. Otherwise the app navigates to the connection overview and the dialog is
        // dismissed.
        findViewById<LinearLayout>(R.id.neo_health_banner).setOnClickListener {
            if (TextUtils.isEmpty(VelratoAppBase.prefs.sharedPreferences.getString("primary_club.neo_health_affiliate_club_shop_link", null))) {
                externalActionHandler.openUrl(context.getString(R.string.neo_health_onyx_banner_url))
            } else {
                navigator.openConnectionOverview()
                dismiss()
            }
        }

        // Fields are injected after the listener is set. This works because the lambda reads
        // navigator and externalActionHandler only on click, which comes later.
        Injector.getViewComponent(positiveButton).injectNeoHealthOnyxUnitPickerDialog(this)
    }

    companion object {
        const val UNSET_VALUE = 0
    }
}
