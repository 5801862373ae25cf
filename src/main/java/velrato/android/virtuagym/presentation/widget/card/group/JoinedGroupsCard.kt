/*
 * Shows a card with a horizontal list of group cards, a title and a show-all action that opens the
 * group overview. Dependencies are injected in setupViews. onContentShown then inflates the
 * collection layout, gives the list a new GroupCardItemAdapter, and sets the title and the action,
 * which uses the injected navigator. The card always reports that it has content to show.
 */
package velrato.android.virtuagym.presentation.widget.card.group

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.widget.contentwidget.ContentBaseWidget
import velrato.android.common.presentation.widget.recyclerviewdecoration.HorizontalSpaceItemDecoration
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.GroupCardItemAdapter
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.widget_collection_view.view.*
import javax.inject.Inject

class JoinedGroupsCard(context: Context, attrs: AttributeSet) : ContentBaseWidget(context, attrs) {

    @Inject lateinit var navigator: Navigator

    lateinit var adapter: GroupCardItemAdapter

    override fun setupViews() {
        // This fills navigator, which the show-all click reads, so it has to run before that click
        // or the lateinit access throws.
        Injector.getViewComponent(this).injectJoinedGroupsCard(this)
    }

    override fun onContentShown() {
        val contentView = View.inflate(context, R.layout.widget_collection_view, null)
        setContentView(contentView)
        clearContentPadding()

        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Spacing is added only when the list has no decoration yet, so repeated calls don't stack
        // extra gaps between items.
        if (list.itemDecorationCount <= 0) {
            val spacing = resources.getDimensionPixelSize(R.dimen.content_spacing)
            list.addItemDecoration(HorizontalSpaceItemDecoration(spacing))
        }
        adapter = GroupCardItemAdapter()
        list.adapter = adapter

        setTopAction(R.string.show_all, OnClickListener {
            navigator.openGroupOverview()
        })

        val title = resources.getString(R.string.card_group_title)
        setTitle(title)
    }

    override fun shouldShowContent(): Boolean {
        return true
    }

    override fun updateContent() {

    }
}
