/*
 * Declares the view-scoped Dagger component that performs members injection on custom widgets,
 * dialogs and list ViewHolders. A widget or holder passes itself to its method and Dagger fills
 * that object's @Inject fields; the fields stay unset until the call is made, so it must come
 * before their first use.
 */
package velrato.android.common.injection.component

import dagger.Component

import velrato.android.common.injection.scope.ViewScope
import velrato.android.common.presentation.dialog.UserHeightDialogFragment
import velrato.android.common.presentation.dialog.UserWeightDialogFragment
import velrato.android.common.presentation.progress.detail.view.list.ProgressDetailGraphItemDelegateAdapter
import velrato.android.common.presentation.progress.detail.view.list.ProgressDetailListItemDelegateAdapter
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentAdapter
import velrato.android.common.presentation.widget.button.BrandAwareFlatButton
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton
import velrato.android.common.presentation.widget.card.base.ActionCard
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.card.base.DoubleButtonActionCard
import velrato.android.common.presentation.widget.card.progress.view.ProgressCard
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.common.presentation.widget.chip.BrandAwareChip
import velrato.android.common.presentation.widget.circle.BrandAwareCircle
import velrato.android.common.presentation.widget.circle.BrandAwareCircledCharacter
import velrato.android.common.presentation.widget.contentwidget.ContentBaseWidget
import velrato.android.common.presentation.widget.dayselector.DaySelectorWidget
import velrato.android.common.presentation.widget.dialog.base.BrandAwareBaseDialog
import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog
import velrato.android.common.presentation.widget.edittext.BrandAwareEditText
import velrato.android.common.presentation.widget.edittext.RoundedCornersInputEditText
import velrato.android.common.presentation.widget.fab.BrandAwareFab
import velrato.android.common.presentation.widget.fab.BrandAwareFabMenu
import velrato.android.common.presentation.widget.filterbutton.BrandAwareFilterButton
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.common.presentation.widget.loader.BrandAwareLoader
import velrato.android.common.presentation.widget.nocontent.NoContentView
import velrato.android.common.presentation.widget.picker.base.BrandAwareNumberPicker
import velrato.android.common.presentation.widget.radio.BrandAwareRadioButtonView
import velrato.android.common.presentation.widget.search.SearchBar
import velrato.android.common.presentation.widget.secondscounter.view.SecondsCounter
import velrato.android.common.presentation.widget.subheader.BrandAwareSubHeaderView
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.common.presentation.widget.switchcompat.BrandAwareSwitch
import velrato.android.common.presentation.widget.tab.BrandAwareTabLayout
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.common.presentation.widget.toggle.BrandAwareToggleOption
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar

@ViewScope
@Component
interface ViewComponent {

    //region Views
    fun injectBaseCardView(baseCardView: BaseCardView)

    fun injectActionCard(actionCard: ActionCard)

    fun injectBrandAwareBaseDialog(brandAwareBaseDialog: BrandAwareBaseDialog)

    fun injectBrandAwareSubHeaderView(brandAwareSubHeaderView: BrandAwareSubHeaderView)

    /**
     * Takes the nested ViewHolder class, so each holder instance is injected on its own; no method
     * here injects the enclosing adapter.
     */
    fun injectProgressDetailListItemViewHolder(viewHolder: ProgressDetailListItemDelegateAdapter.ViewHolder)

    /**
     * Same rule as the list item holder: every graph item holder must be passed here before its
     * injected fields are read.
     */
    fun injectProgressDetailGraphItemViewHolder(viewHolder: ProgressDetailGraphItemDelegateAdapter.ViewHolder)

    fun injectDoubleButtonActionCard(doubleButtonActionCard: DoubleButtonActionCard)

    fun injectSearchBar(searchBar: SearchBar)

    fun injectProgressCard(progressCard: ProgressCard)

    fun injectBrandAwareCircledCharacter(brandAwareCircledCharacter: BrandAwareCircledCharacter)

    fun injectBrandAwareRadioButtonView(brandAwareRadioButtonView: BrandAwareRadioButtonView)

    /**
     * Each FilterEquipmentAdapter.ViewHolder is injected individually, like the progress detail
     * holders.
     */
    fun injectFilterEquipmentViewHolder(viewHolder: FilterEquipmentAdapter.ViewHolder)

    fun injectRoundedCornersInputEditText(roundedCornersInputEditText: RoundedCornersInputEditText)

    fun injectContentBaseWidget(contentBaseWidget: ContentBaseWidget)

    fun injectNoContentView(noContentView: NoContentView)

    fun injectBrandAwareFab(brandAwareFab: BrandAwareFab)

    fun injectBrandAwareTabLayout(brandAwareTabLayout: BrandAwareTabLayout)

    fun injectBrandAwareSwipeRefreshLayout(brandAwareSwipeRefreshLayout: BrandAwareSwipeRefreshLayout)

    /**
     * These two dialog fragments are injected through this view-scoped component rather than
     * FragmentComponent, so they receive the bindings and scope of ViewComponent.
     */
    fun injectUserHeightDialogFragment(userHeightDialogFragment: UserHeightDialogFragment)

    fun injectUserWeightDialogFragment(userWeightDialogFragment: UserWeightDialogFragment)

    /**
     * Having its own method means fields declared in RadioGroupDialog get injected; Dagger decides
     * what to fill from the declared parameter type, not from the runtime class of the argument.
     */
    fun injectRadioGroupDialog(radioGroupDialog: RadioGroupDialog)

    fun injectBrandAwareFlatButton(brandAwareFlatButton: BrandAwareFlatButton)

    fun injectBrandAwareRaisedButton(brandAwareRaisedButton: BrandAwareRaisedButton)

    fun injectBrandAwareRoundedButton(brandAwareRoundedButton: BrandAwareRoundedButton)

    fun injectBrandAwareEditText(brandAwareEditText: BrandAwareEditText)

    fun injectBrandAwareToggleOption(brandAwareToggleOption: BrandAwareToggleOption)

    /**
     * BrandAwareFabMenu is a separate type from BrandAwareFab here, so a fab menu calls this
     * method, not injectBrandAwareFab, to get its own fields filled.
     */
    fun injectBrandAwareFabMenu(brandAwareFabMenu: BrandAwareFabMenu)

    fun injectBrandAwareTextView(brandAwareTextView: BrandAwareTextView)

    fun injectBrandAwareCircle(brandAwareCircle: BrandAwareCircle)

    fun injectSecondsCounter(secondsCounter: SecondsCounter)

    fun injectBrandAwareImageView(brandAwareImageView: BrandAwareImageView)

    fun injectBrandAwareToolbar(brandAwareToolbar: BrandAwareToolbar)

    fun injectBrandAwareCheckBox(brandAwareCheckBox: BrandAwareCheckBox)

    fun injectBrandAwareChip(brandAwareChip: BrandAwareChip)

    fun injectBrandAwareFilterButton(brandAwareFilterButton: BrandAwareFilterButton)

    fun injectBrandAwareNumberPicker(brandAwareNumberPicker: BrandAwareNumberPicker)

    fun injectBrandAwareSwitch(brandAwareSwitch: BrandAwareSwitch)

    fun injectDaySelectorWidget(daySelectorWidget: DaySelectorWidget)

    /**
     * As with every method in this component, calling it twice on the same instance just sets the
     * injected fields again.
     */
    fun injectBrandAwareLoader(brandAwareLoader: BrandAwareLoader)

    //endregion

}
