/*
 * A club card that lists navigation rows (contact, schedule, account) and serves as the
 * presenter's View. onPromotionShown inflates the list and connects the adapter, whose row clicks
 * go to presenter.onItemSelected. setData links the presenter to this card and its item, then
 * loads presenter.getCards into the adapter. When the presenter asks for contact options, the card
 * shows a dialog of localized labels and passes the tapped option back. Injection in initContent
 * and the adapter from onPromotionShown must both exist before setData runs.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.contact

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.view.NavigationCardAdapter
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_club_contact_item.view.*
import javax.inject.Inject

class ClubContactCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), ClubContactItemPresenter.View {

    /**
     * The presenter and this card reference each other: setData makes this card the presenter's
     * view, and the presenter calls back through showContactOptions.
     */
    @Inject lateinit var presenter: ClubContactItemPresenter
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var dialogFactory: DialogFactory

    private lateinit var adapter: NavigationCardAdapter

    override fun onPromotionShown() {
        setContentView(View.inflate(context, R.layout.view_holder_club_contact_item, null))
        list.layoutManager = LinearLayoutManager(context)
        // Each list item gets vertical spacing taken from the navigation_item_spacing dimension
        // resource.
        list.addItemDecoration(VerticalSpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.navigation_item_spacing)))
        // The adapter does not handle row clicks itself; it forwards the clicked
        // NavigationCardItem to the presenter, which dispatches on its type.
        adapter = NavigationCardAdapter(object : NavigationCardAdapter.Listener {
            override fun onItemClicked(navigationCardItem: NavigationCardItem) {
                presenter.onItemSelected(navigationCardItem)
            }
        })
        list.adapter = adapter
    }

    override fun initContent() {
        // This fills the @Inject fields. Until it runs, presenter and dialogFactory are
        // uninitialized lateinit properties, and reading them throws.
        Injector.getViewComponent(this).injectClubContactCard(this)
    }

    override fun refreshContent() {
    }

    override fun showCards(cards: List<NavigationCardItem>) {
        adapter.setItems(cards)
    }

    /**
     * The card always reports its content as visible, whatever cards it holds.
     */
    override fun isContentVisible(): Boolean {
        return true
    }

    /**
     * The order matters: getCards reads presenter.item, so view and item are set first, and
     * showCards needs the adapter that onPromotionShown created.
     */
    fun setData(item: ClubContactItem) {
        presenter.view = this
        presenter.item = item
        showCards(presenter.getCards())
    }

    override fun showContactOptions(contactOptions: List<ClubContactOption>) {
        // The labels are built in the same order as contactOptions, so the dialog's index maps
        // straight back. For example, with phone and website set, the labels are [call, website],
        // and tapping index 1 gives WEBSITE.
        val textOptions = mutableListOf<String>()
        contactOptions.forEach { textOptions.add(resources.getString(it.nameResId)) }

        dialogFactory.createOptionsDialog(
            options = textOptions,
            listener = DialogInterface.OnClickListener { dialog, which ->
                dialog?.dismiss()
                // The dialog is dismissed first, and then the chosen option goes to the presenter
                // to start the external action.
                presenter.openContactOption(contactOptions[which])
            }).show()
    }

}
