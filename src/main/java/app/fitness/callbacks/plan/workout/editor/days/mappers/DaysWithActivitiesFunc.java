package app.fitness.callbacks.plan.workout.editor.days.mappers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Func1;
import velrato.android.common.presentation.adapter.ListItem;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorItemRepository;

/**
 * Sorts the editor's activity items into their workout days, keyed by day id in the order the rows
 * come, so only days that hold activities get an entry.
 */
public final class DaysWithActivitiesFunc implements Func1<List<Object>, LinkedHashMap<Integer, List<ListItem>>> {
    public final WorkoutEditorItemRepository repository;

    public DaysWithActivitiesFunc(WorkoutEditorItemRepository repository) {
        this.repository = repository;
    }

    @Override
    public final LinkedHashMap<Integer, List<ListItem>> call(List<Object> items) {
        LinkedHashMap<Integer, List<ListItem>> days = new LinkedHashMap<>();
        for (Object entity : items) {
            WorkoutEditorActivityItem item = (WorkoutEditorActivityItem) entity;
            List<ListItem> day = days.get(item.getDayId());
            if (day == null) {
                day = new ArrayList<>();
                days.put(item.getDayId(), day);
            }
            day.add(item);
        }
        return days;
    }
}
