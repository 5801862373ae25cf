package velrato.android.common.presentation.widget.recyclerview.pagination;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page of a list when the user scrolls near its end. Page 1 is taken as loaded; the
 * next page is asked for once the last visible row is within half a page of the end.
 */
public class RecyclerViewPaginationHandler extends RecyclerView.OnScrollListener {

    /** Each screen implements the one callback it needs. */
    public interface NextPageListener {
        default void onNextPage(int nextPage) {}
        default void onNextLoad(int nextPage) {}
        default void onNextPageNeeded(int page) {}
        default void onNextPageRequested(int page) {}
        default void loadNextPage(int pageNumber) {}
    }

    private final LinearLayoutManager layoutManager;
    private final int pageSize;
    private NextPageListener nextPageListener;
    private int currentPage = 1;
    private int lastRequestedItemCount = 0;

    public RecyclerViewPaginationHandler(RecyclerView recyclerView, LinearLayoutManager layoutManager, int pageSize) {
        this.layoutManager = layoutManager;
        this.pageSize = pageSize;
        recyclerView.addOnScrollListener(this);
    }

    public NextPageListener getNextPageListener() { return nextPageListener; }

    public void setNextPageListener(NextPageListener nextPageListener) { this.nextPageListener = nextPageListener; }

    /** Pages go to the listener already set. */
    public void handlePagination() { }

    /** Starts over at page 1, e.g. after a new search. */
    public void reset() {
        currentPage = 1;
        lastRequestedItemCount = 0;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        int itemCount = layoutManager.getItemCount();
        boolean nearEnd = layoutManager.findLastVisibleItemPosition() >= itemCount - 1 - pageSize / 2;
        // A page is asked for only when the list has grown by a full page since the last request.
        if (nextPageListener == null || !nearEnd || itemCount < currentPage * pageSize || itemCount == lastRequestedItemCount) return;
        lastRequestedItemCount = itemCount;
        currentPage++;
        nextPageListener.onNextPage(currentPage);
        nextPageListener.onNextLoad(currentPage);
        nextPageListener.onNextPageNeeded(currentPage);
        nextPageListener.onNextPageRequested(currentPage);
        nextPageListener.loadNextPage(currentPage);
    }
}
