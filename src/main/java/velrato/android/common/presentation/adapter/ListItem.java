package velrato.android.common.presentation.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An item of a {@link MultiViewTypeAdapter} list: its view type picks the delegate adapter, its id is the
 * stable id. Items give either name of each value; the sort values order items where a list sorts them.
 */
public interface ListItem {

    default int getViewType() {
        return getType();
    }

    default int getType() {
        return 0;
    }

    default long getItemId() {
        return getId();
    }

    default long getId() {
        return getUniqueId();
    }

    default long getUniqueId() {
        return RecyclerView.NO_ID;
    }

    default long getSortId() {
        return getItemId();
    }

    default int getSortOrder() {
        return 0;
    }
}
