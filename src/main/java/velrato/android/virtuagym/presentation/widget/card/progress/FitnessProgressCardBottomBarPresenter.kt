/*
 * Decides how a body metric action on a progress card's bottom bar is carried out.
 * handleBodyMetricAction first stores the metric definition and its default callback. When
 * NeoHealth Onyx is enabled and tracks that metric's type, it shows a two-item dialog: the first
 * item runs the default callback, and the other opens the Onyx settings. In every other case the
 * default callback runs at once.
 */
package velrato.android.virtuagym.presentation.widget.card.progress

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.card.progress.view.ProgressCardBottomBarPresenter
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class FitnessProgressCardBottomBarPresenter @Inject constructor(): ProgressCardBottomBarPresenter() {

    /**
     * Set on each handleBodyMetricAction call; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bodyMetricDefinition : BodyMetricDefinition
    lateinit var defaultAction: (definition: BodyMetricDefinition) -> Unit

    @Inject
    lateinit var neoHealthOnyx: NeoHealthOnyx
    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var resourceRetriever: ResourceRetriever
    @Inject
    lateinit var activity: Activity

    override fun handleBodyMetricAction(bodyMetricDefinition : BodyMetricDefinition, defaultAction: (definition: BodyMetricDefinition) -> Unit) {
        this.bodyMetricDefinition = bodyMetricDefinition
        this.defaultAction = defaultAction

        // Membership test on the metric's type, so a metric type Onyx does not track always takes
        // the direct path.
        val isTrackedType = neoHealthOnyx.trackingBodyMetricTypes.contains( this.bodyMetricDefinition.type )
        if ( neoHealthOnyx.isEnabled && isTrackedType ) {
            val dialogItems = arrayOf(
                    resourceRetriever.getString( R.string.log_manually ),
                    resourceRetriever.getString( R.string.log_with_scale )
            )

            val alertDialog = AlertDialog.Builder( activity )
            alertDialog.setItems( dialogItems,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            di.dismiss()
                            // Index 0 matches the first entry of dialogItems ("log manually"); any
                            // other index opens the settings.
                            if (i == 0) {
                                runDefaultAction()
                            } else {
                                navigator.openNeoHealthOnyxSettings()
                            }
                        }
            } )
            alertDialog.show()
        } else {
            runDefaultAction()
        }
    }

    /**
     * Depends on both lateinit fields, so it works only after handleBodyMetricAction has stored
     * them.
     */
    fun runDefaultAction() = defaultAction( bodyMetricDefinition )
}
