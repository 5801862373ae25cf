/*
 * Declares the fragment-scoped Dagger component; each of its three methods fills the @Inject
 * fields of the fragment instance given, and that must happen before the fragment reads them.
 */
package velrato.android.common.injection.component

import dagger.Component

import velrato.android.common.injection.scope.FragmentScope
import velrato.android.common.presentation.progress.overview.metrics.view.ProgressMetricsFragment
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionFragment

/**
 * Scoped bindings live as long as one FragmentComponent instance.
 */
@FragmentScope
@Component
interface FragmentComponent {

    //region Fragments
    fun injectFilterEquipmentBottomSheetFragment(filterEquipmentBottomSheetFragment: FilterEquipmentBottomSheetFragment)

    fun injectProgressMetricsFragment(progressMetricsFragment: ProgressMetricsFragment)

    fun injectBottomSheetFilterOptionFragment(bottomSheetFilterOptionFragment: BottomSheetFilterOptionFragment)

    //endregion

}
