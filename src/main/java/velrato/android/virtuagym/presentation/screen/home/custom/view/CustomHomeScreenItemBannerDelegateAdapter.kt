/*
 * Shows a paged banner carousel inside a list row and moves it forward on its own. Each bind turns
 * every banner entry into a fragment that carries the entry as JSON, gives these fragments to the
 * pager adapter, and starts a new 5-second timer that moves the pager one page forward and wraps
 * back to the first page. The holder keeps the page count, the current page and the timer
 * subscription. Detaching the row stops the timer, and attaching restarts it only if it had been
 * stopped.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import com.google.gson.Gson
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenBannerItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_club_banners.view.*
import rx.Observable
import rx.Subscription
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class CustomHomeScreenItemBannerDelegateAdapter : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val v = parent.inflate(R.layout.view_holder_club_banners)
        return ViewHolder(v)
    }

    /**
     * Rebuilds the pager content on every bind. Each banner entry gets one new fragment holding
     * the entry serialized by Gson under "extra_item_json", then the adapter's list is replaced
     * and notified so the previous item's pages are dropped.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val vh = holder as ViewHolder
        vh.item = item as CustomHomeScreenBannerItem

        val fragments = ArrayList<Fragment>()
        vh.item.items.forEach {
            fragments.add(ClubBannerItemFragment().apply {
                arguments = Bundle().apply {
                    putString("extra_item_json", Gson().toJson(it))
                }
            })
        }

        vh.bannerAdapter.fragments = fragments
        vh.bannerAdapter.notifyDataSetChanged()

        // Stored for the timer's wrap-around. currentPage is not reset here, so it carries over
        // from the item bound before.
        vh.pageCount = vh.item.items.size

        // Stops any live timer before a new one starts, so a rebound holder never runs two timers
        // at once. When the subscription is null, the safe call skips it.
        if (vh.autoScrollSubscription == null || !vh.autoScrollSubscription!!.isUnsubscribed) {
            vh.autoScrollSubscription?.unsubscribe()
        }

        vh.autoScrollSubscription = startAutoScroll(vh)
    }

    // Auto scroll every 5 seconds
    private fun startAutoScroll(vh: ViewHolder) =
            Observable.interval(5000L, TimeUnit.MILLISECONDS).subscribeOnIoObserveOnMain()
                .subscribeLoggingErrors {
                    // Moves one page per tick and wraps. With pageCount 3 the pages go 0, 1, 2, 0.
                    // With 0 or 1 pages the condition is false and the page stays 0.
                    if (vh.currentPage < vh.pageCount - 1) {
                        vh.currentPage++
                    } else {
                        vh.currentPage = 0
                    }

                    // Only the timer updates currentPage, so pages the user swipes to by hand are
                    // not reflected in it.
                    vh.itemView.banners_pager.setCurrentItem(vh.currentPage)
                }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var bannerAdapter: ClubBannerAdapter
        lateinit var item: CustomHomeScreenBannerItem
        var pageCount = 0
        var currentPage = 0
        /**
         * Null until the first bind. Detach unsubscribes it, and the attach listener treats that
         * unsubscribed state as the signal to restart.
         */
        var autoScrollSubscription: Subscription? = null

        @Inject
        lateinit var activity: AppCompatActivity

        init {
            Injector.getViewComponent(view).injectCustomHomeScreenItemBannerViewHolder(this)
            // The adapter uses the injected activity's fragment manager, so the injection call
            // above must run first; otherwise reading the lateinit activity throws.
            bannerAdapter = ClubBannerAdapter(activity.supportFragmentManager)
            itemView.banners_pager.run {
                adapter = bannerAdapter
            }
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // Restarts only after a detach has stopped the timer. On first attach the
                    // subscription is still null or already running from bind, so no second timer
                    // starts.
                    if (autoScrollSubscription?.isUnsubscribed == true) {
                        autoScrollSubscription = startAutoScroll(this@ViewHolder)
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {
                    autoScrollSubscription?.unsubscribe()
                }
            })
        }
    }
}
