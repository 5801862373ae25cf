/*
 * Lists every stored notification in a RecyclerView whose inline adapter reads the notifications
 * field directly. Each onResume loads all notifications from the repository through
 * subscribeOnIoObserveOnMain, sorts them newest first, swaps the list in and redraws, showing the
 * no-content view when the list is empty. onPause clears the subscription, so a result that
 * arrives after pausing is dropped.
 */
package velrato.android.virtuagym.presentation.screen.notificationcenter.view

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.db.notification.NotificationRepository
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.view.NotificationItemViewHolder
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_users_list.*
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * The user's notifications, newest first.
 */
class NotificationCenterActivity : BaseActivity() {

    @Inject lateinit var notificationRepository: NotificationRepository

    /**
     * Starts empty, so the adapter reports zero items until the first load; it is replaced as a
     * whole and never changed in place.
     */
    private var notifications: List<Notification> = listOf()
    private val subscriptions = CompositeSubscription()

    /**
     * The adapter reads the field at every call, so assigning a new list and calling
     * notifyDataSetChanged is enough to refresh.
     */
    private val adapter = object : RecyclerView.Adapter<NotificationItemViewHolder>() {
        override fun getItemCount() = notifications.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                NotificationItemViewHolder(parent.inflate(R.layout.view_holder_notification_item))

        override fun onBindViewHolder(holder: NotificationItemViewHolder, position: Int) = holder.bind(notifications[position])
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).injectNotificationCenterActivity(this)
        setContentView(R.layout.activity_users_list)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        supportActionBar?.setTitle(R.string.notifications)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume shows changes made while away, such as a notification marked
        // read after a tap.
        subscriptions.add(notificationRepository.findAll().subscribeOnIoObserveOnMain().subscribe({ result ->
            notifications = result.sortedByDescending { it.timestamp.getMillis() }
            adapter.notifyDataSetChanged()
            if (notifications.isEmpty()) {
                no_content.setContentRes(null, R.string.notifications_no_content)
                no_content.visible()
            } else {
                no_content.gone()
            }
        }, { }))
    }

    override fun onPause() {
        super.onPause()
        // Clearing keeps the composite usable for the add in the next onResume.
        subscriptions.clear()
    }
}
