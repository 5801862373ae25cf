/*
 * On a club data update, replaces the list fragment's adapter items with the list items held by
 * the event's activity, then notifies the adapter so the list rebinds.
 */
package app.priderel.actions;

import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelActivity;
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelList;
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelListAdapter;

import rx.functions.Action1;

public final class ClubDataUpdateAction implements Action1 {
    public final PrideRelList list;

    public ClubDataUpdateAction(PrideRelList list) {
        this.list = list;
    }

    @Override
    public final void call(Object obj) {
        PrideRelList listFragment = this.list;
        PrideRelActivity.ClubDataUpdated result = (PrideRelActivity.ClubDataUpdated) obj;
        PrideRelListAdapter adapter = listFragment.listAdapter;
        // The adapter keeps the activity's list reference itself, not a copy, so later changes to
        // that list show at the next notify.
        adapter.items = result.activity.listItems;
        adapter.notifyDataSetChanged();
    }
}
