package velrato.android.virtuagym.presentation.screen.diary.overview.model;

/**
 * A diary item that can be done; done items sort last in a day.
 */
public interface DoableDiaryItem {
    boolean isDone();
}
