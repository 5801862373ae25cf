/*
 * Holds the rows of the user list and binds each to a UserListItemViewHolder. The list is either
 * replaced from outside and then fully refreshed, or grown with addItems.
 */
package velrato.android.virtuagym.presentation.screen.userlist.view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.pro.nextlevelme.R

class UserListItemAdapter : RecyclerView.Adapter<UserListItemViewHolder>() {
    var items: MutableList<UserListItem> = mutableListOf()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserListItemViewHolder {
        return UserListItemViewHolder(parent.inflate(R.layout.view_holder_user_list_item))
    }

    override fun onBindViewHolder(holder: UserListItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    fun addItems(users: List<UserListItem>) {
        // The start is taken before addAll: with 30 rows and 30 appended, the inserted range
        // covers positions 30 to 59.
        val start = items.size
        items.addAll(users)
        notifyItemRangeInserted(start, users.size)
    }
}
