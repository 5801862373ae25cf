// Stand-in for DragSortListView's DragSortCursorAdapter (its served build needs the old support library):
// a cursor adapter whose rows keep the cursor's order, as no list here reorders them by drag.
package com.mobeta.android.dslv;

import android.content.Context;
import android.database.Cursor;

public abstract class DragSortCursorAdapter extends android.widget.CursorAdapter {
    public DragSortCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }
}
