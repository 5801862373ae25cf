package velrato.android.virtuagym.presentation.screen.home.me.view.devices

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Row on the Me tab that opens the overview of connected apps and devices.
 */
class DevicesConnectionsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var presenter: DevicesConnectionsViewPresenter

    @Inject
    lateinit var clubFeatures: ClubFeatures

    init {
        Injector.obtain(this).inject(this)
        inflate(context, R.layout.widget_devices_connections, this)
        setOnClickListener { presenter.onDevicesClicked() }
    }
}
